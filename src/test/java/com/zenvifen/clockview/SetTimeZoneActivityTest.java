package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.util.Arrays;
import java.util.TimeZone;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetTimeZoneActivityTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_OPTION", 0);
		prefs.edit().putString("<TZID>", "Asia/Tokyo").putString("<TZCN>", "Branch").commit();
	}

	private SetTimeZoneActivity pick(String zoneId) {
		SetTimeZoneActivity activity = Robolectric.buildActivity(SetTimeZoneActivity.class).setup().get();
		Spinner spinner = activity.findViewById(R.id.zoneID);
		assertEquals("Asia/Tokyo", spinner.getSelectedItem());
		spinner.setSelection(Arrays.asList(TimeZone.getAvailableIDs()).indexOf(zoneId));
		ShadowLooper.idleMainLooper();
		return activity;
	}

	@Test
	public void pickingZoneFillsLabelWithItsCityAndOkSavesZoneAndEditedLabel() {
		SetTimeZoneActivity activity = pick("Europe/Paris");
		EditText label = activity.findViewById(R.id.zoneLabel);
		assertEquals("Paris", label.getText().toString());
		assertEquals("Europe/Paris", ((TextView) activity.findViewById(R.id.txtTimeZoneGMT)).getText().toString());

		label.setText("Office");
		activity.findViewById(R.id.okButton).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("Europe/Paris", prefs.getString("<TZID>", null));
		assertEquals("Office", prefs.getString("<TZCN>", null));
	}

	@Test
	@Config(qualifiers = "ja")
	public void cityNameInTheScreenLanguage() {
		EditText label = pick("Europe/Paris").findViewById(R.id.zoneLabel);
		assertEquals("パリ", label.getText().toString());
	}
}

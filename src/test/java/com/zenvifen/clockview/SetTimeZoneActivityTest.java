/*
 * Tests the time zone picker. The Spinner opens on the saved <TZID>. Picking a zone fills the
 * label with its city name in the screen language and shows the zone ID and its current time. OK
 * saves the zone as <TZID> and the label as <TZCN>. setUp stores Asia/Tokyo and the label Branch
 * before any activity is built.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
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

	/**
	 * Builds the activity, checks that it opened on the saved zone, then selects zoneId by its
	 * position in TimeZone.getAvailableIDs. The main looper is idled so the selection's handling
	 * runs before returning.
	 */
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

		// Replacing the filled-in city with the user's own text makes OK save the edited label,
		// not the city name.
		label.setText("Office");
		activity.findViewById(R.id.okButton).performClick();
		assertTrue(activity.isFinishing());
		assertEquals("Europe/Paris", prefs.getString("<TZID>", null));
		assertEquals("Office", prefs.getString("<TZCN>", null));
	}

	@Test
	public void openingKeepsTheSavedLabelAndShowsTheTimeOfThePickedZone() {
		TimeZone device = TimeZone.getDefault();
		// The default zone is set to UTC and restored in finally, so later tests keep the real
		// default.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			SetTimeZoneActivity activity = Robolectric.buildActivity(SetTimeZoneActivity.class).setup().get();
			ShadowLooper.idleMainLooper();
			// Opening on the saved zone keeps the saved label instead of replacing it with Tokyo's
			// city name.
			assertEquals("Branch", ((EditText) activity.findViewById(R.id.zoneLabel)).getText().toString());

			// Kolkata is 5:30 ahead of the device's UTC; outside its midnight hour the time shows as h:mm aa.
			String zone = timeIn("Asia/Kolkata", "kk").equals("24") ? "Europe/Paris" : "Asia/Kolkata";
			// Reading the time both before and after the pick lets the check accept either value
			// if the minute changes while the pick runs.
			String before = timeIn(zone, "h:mm aa");
			activity = pick(zone);
			String shown = ((TextView) activity.findViewById(R.id.txtTimeZoneTime)).getText().toString();
			assertTrue(shown, shown.equals(before) || shown.equals(timeIn(zone, "h:mm aa")));
		} finally {
			TimeZone.setDefault(device);
		}
	}

	/**
	 * Formats the current instant in the given zone with the default locale.
	 */
	private static String timeIn(String zone, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
		format.setTimeZone(TimeZone.getTimeZone(zone));
		return format.format(new Date());
	}

	@Test
	@Config(qualifiers = "ja")
	public void cityNameInTheScreenLanguage() {
		EditText label = pick("Europe/Paris").findViewById(R.id.zoneLabel);
		assertEquals("パリ", label.getText().toString());
	}
}

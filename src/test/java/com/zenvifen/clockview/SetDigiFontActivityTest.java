/*
 * Verifies the digital font chooser. The radio button matching the saved <DFONT> index starts
 * checked. Checking another button unchecks it. OK stores the newly checked index and finishes the
 * activity.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.RadioButton;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetDigiFontActivityTest {
	@Test
	public void showsSavedFontCheckedAndOkSavesTheCheckedOne() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_OPTION", 0);
		prefs.edit().putInt("<DFONT>", 3).commit();
		SetDigiFontActivity activity = Robolectric.buildActivity(SetDigiFontActivity.class).setup().get();
		RadioButton option3 = activity.findViewById(R.id.option3);
		RadioButton option5 = activity.findViewById(R.id.option5);
		assertTrue(option3.isChecked());
		assertFalse(option3.getText().toString().isEmpty());
		// The labels are checked only for being non-empty and for options 3 and 5 showing the same
		// text.
		assertEquals(option3.getText(), option5.getText());

		// Clicking option 5 must uncheck option 3, so the buttons act as one group.
		option5.performClick();
		assertFalse(option3.isChecked());
		activity.findViewById(R.id.okButton).performClick();
		assertTrue(activity.isFinishing());
		// The default of 0 differs from both 3 and 5, so a missing key fails the check.
		assertEquals(5, prefs.getInt("<DFONT>", 0));
	}
}

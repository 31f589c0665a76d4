/*
 * Uses UserSettingActivity through its preference list as a user would, by tapping rows, picking
 * dialog entries and touching the colour wheel. It then reads both the default preferences and the
 * USER_OPTION file. launch builds and shows the activity and stores it in the field that pref and
 * click use, so it must run before them. click finds the row holding the very Preference object
 * and performs an item click on the list at that position.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
	private Context app;
	private SharedPreferences prefs;
	private SharedPreferences options;
	/**
	 * Set by launch; pref and click read it, so they work only after a launch.
	 */
	private UserSettingActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		options = app.getSharedPreferences("USER_OPTION", 0);
	}

	private UserSettingActivity launch() {
		activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return activity;
	}

	private Preference pref(String key) {
		return activity.findPreference(key);
	}

	/** Clicks the preference's row in the list, as a tap does. */
	private void click(String key) {
		ListView list = activity.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Compared by identity, since the adapter holds the same Preference objects that
			// findPreference returns.
			if (list.getAdapter().getItem(i) == pref(key)) {
				// Passes no view; the row is identified by position and id alone.
				list.performItemClick(null, i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		// Fails the test if the preference is not a row of the top-level list.
		throw new AssertionError("no row " + key);
	}

	private void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// A fresh single-pointer event at view-local x, y, with the same down and event time.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void opensWithListSummariesAndUpdatesThemOnChange() {
		// Stored before launch, so the summaries shown on opening come from these values.
		prefs.edit().putString("prefAnaclockType", "3").putString("prefOperationMode", "2").commit();
		launch();
		assertEquals("Numbers", pref("prefAnaclockType").getSummary().toString());
		assertEquals("Whenever the screen turns off", pref("prefOperationMode").getSummary().toString());
		// prefTopclockType has no stored value, so its summary is the label of its default.
		assertEquals("Analog", pref("prefTopclockType").getSummary().toString());

		// Picking an entry in the list's dialog stores its value and shows its label.
		click("prefOperationMode");
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView().performItemClick(null, 2, 2);
		ShadowLooper.idleMainLooper();
		// Position 2, the third entry, holds the value "3"; the summary follows the stored value
		// at once.
		assertEquals("3", prefs.getString("prefOperationMode", null));
		assertEquals("Never", pref("prefOperationMode").getSummary().toString());
	}

	@Test
	public void topClockSwitchEnablesDependentsOrAsksForOverlayPermission() {
		// Preferences that follow the top-clock switch.
		String[] dependents = {"prefTopclockType", "seekBarT", "pickerColorTopClock"};
		// Permission granted, so turning the switch on needs no extra screen.
		ShadowSettings.setCanDrawOverlays(true);
		launch();
		for (String key : dependents) {
			assertFalse(key, pref(key).isEnabled());
		}
		click("prefTopClock");
		assertTrue(prefs.getBoolean("prefTopClock", false));
		for (String key : dependents) {
			assertTrue(key, pref(key).isEnabled());
		}
		// With the permission, no screen is started for a result.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());

		// Without the permission the switch asks for it; the dependents wait for the answer.
		click("prefTopClock");
		// The previous click turned the switch off; with the permission now denied, the next click
		// tries to turn it on.
		ShadowSettings.setCanDrawOverlays(false);
		click("prefTopClock");
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		// The same request code that ClockView uses for the settings screen; here the answer comes
		// back to this activity.
		assertEquals(2121, request.requestCode);
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());
		// The data URI names this package, so the system screen concerns this app.
		assertEquals("package:" + app.getPackageName(), request.intent.getDataString());
		for (String key : dependents) {
			assertFalse(key, pref(key).isEnabled());
		}
		// Granted on the permission screen: back here, the switch stays on and its dependents open.
		ShadowSettings.setCanDrawOverlays(true);
		// RESULT_CANCELED still leaves the switch on, so the outcome follows canDrawOverlays, not
		// the result code.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(((android.preference.SwitchPreference) pref("prefTopClock")).isChecked());
		for (String key : dependents) {
			assertTrue(key, pref(key).isEnabled());
		}

		// A stored "on" without the permission is switched off when the screen opens.
		activity.finish();
		ShadowSettings.setCanDrawOverlays(false);
		// A new activity reads the true stored earlier, now with the permission gone.
		launch();
		assertFalse(prefs.getBoolean("prefTopClock", true));
		assertFalse(pref("seekBarT").isEnabled());
	}

	@Test
	public void pickedColourIsSavedUnderItsKey() {
		ShadowSettings.setCanDrawOverlays(true);
		// Both switches are on before the picker rows are tapped; pickerColorTopClock depends on
		// prefTopClock, as the previous test shows.
		prefs.edit().putBoolean("prefTopClock", true).putBoolean("prefDualTime", true).commit();
		launch();
		// Each picker row paired with the USER_OPTION key it writes.
		String[][] pickers = {{"pickerColorTime", "<PCT>"}, {"pickerColorDate", "<PCD>"},
				{"pickerColorTopClock", "<PCTC>"}, {"pickerColorWorldtime", "<PCWT>"}};
		for (String[] picker : pickers) {
			click(picker[0]);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(picker[0], dialog instanceof ColorPickerDialog && dialog.isShowing());
			View wheel = dialog.findViewById(android.R.id.content);
			// The wheel is the first child of the dialog's content frame; c is used for both x and
			// y, so the centre assumes a square view.
			wheel = ((android.view.ViewGroup) wheel).getChildAt(0);
			float c = wheel.getWidth() / 2f;
			// A press on the swatch released off it picks nothing.
			touch(wheel, MotionEvent.ACTION_DOWN, c, c);
			// Lifting at the top edge, off the centre swatch, must neither save nor close.
			touch(wheel, MotionEvent.ACTION_UP, c, 0);
			assertFalse(options.contains(picker[1]));
			assertTrue(dialog.isShowing());
			// Straight below the centre on the ring is a quarter turn: magenta. The swatch confirms it.
			touch(wheel, MotionEvent.ACTION_DOWN, c, c * 1.8f);
			touch(wheel, MotionEvent.ACTION_DOWN, c, c);
			touch(wheel, MotionEvent.ACTION_UP, c, c);
			ShadowLooper.idleMainLooper();
			assertEquals(picker[1], 0xFFFF00FF, options.getInt(picker[1], 0));
			// Confirming also closes the dialog.
			assertFalse(dialog.isShowing());
		}

		// The analog and hybrid faces (<CLOCKTYPE> 1, 3) have no time colour to pick.
		activity.finish();
		options.edit().putInt("<CLOCKTYPE>", 1).commit();
		launch();
		Dialog last = ShadowDialog.getLatestDialog();
		click("pickerColorTime");
		// The latest dialog is still the one from before the tap, so the tap opened nothing.
		assertEquals(last, ShadowDialog.getLatestDialog());
	}

	@Test
	public void helpShowsTheHelpPageAndCloses() throws Exception {
		launch();
		click("prefHelp");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof HelpDialog && dialog.isShowing());
		String help;
		// Read straight from the raw resource, so the page can be compared with what the WebView
		// received.
		try (BufferedReader in = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(R.raw.help)))) {
			// Lines are joined without separators, so the assertion below holds only if the dialog
			// loads the same joined text.
			help = in.lines().collect(Collectors.joining());
		}
		assertTrue(help.contains("Talking clock"));
		WebView web = dialog.findViewById(R.id.helpView);
		// The shadow's record of the last loadData call must equal the page text.
		assertEquals(help, shadowOf(web).getLastLoadData().data);
		dialog.findViewById(R.id.closeTxt).performClick();
		assertFalse(dialog.isShowing());
	}
}

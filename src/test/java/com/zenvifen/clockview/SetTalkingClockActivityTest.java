/*
 * Drives SetTalkingClockActivity through its views: switches, weekday toggles, time labels that
 * open a TimePickerDialog, and message fields. It then checks what OK writes to USER_OPTION. The
 * hourly section saves <TKHOUR>, a quiet period and <HDAY_n>. Each of the three message slots
 * saves on and repeat flags, a time, a text and <ADAYk_n> days. setUp builds a fresh activity for
 * each test, and one test rebuilds it to confirm that saved values are shown again.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SetTalkingClockActivityTest {
	private SharedPreferences prefs;
	private SetTalkingClockActivity activity;

	@Before
	public void setUp() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_OPTION", 0);
		activity = Robolectric.buildActivity(SetTalkingClockActivity.class).setup().get();
	}

	/**
	 * Clicks the views in the given order; the order matters because each click toggles state.
	 */
	private void click(int... ids) {
		for (int id : ids) {
			activity.findViewById(id).performClick();
		}
	}

	/** Opens a time picker through its label and sets the time with its OK button. */
	private void pickTime(int labelId, int hour, int minute) {
		click(labelId);
		// Clicking the label shows the dialog, and getLatestDialog returns that dialog.
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateTime(hour, minute);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the main looper so the time-set callback's work, such as updating the label, runs
		// before anything is asserted.
		ShadowLooper.idleMainLooper();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void okSavesSwitchesDaysTimesAndMessages() {
		// The starting state with nothing saved: hourly talking is on, and message 1 shows 6:00 AM
		// and the default message text.
		assertTrue(((CompoundButton) activity.findViewById(R.id.switchBox11)).isChecked());
		assertEquals("6:00 AM \u25BD", text(R.id.textView21));
		assertEquals(activity.getString(R.string.chktalkmsg1), text(R.id.talkMessage21));

		// Clicks checkBox11, then the first two hourly day views, then sets the quiet period from
		// 21:00 to 7:15 through the two labels.
		click(R.id.checkBox11, R.id.textViewDay111, R.id.textViewDay112);
		pickTime(R.id.textView111, 21, 0);
		pickTime(R.id.textView112, 7, 15);

		// Turns message 1 on and toggles two of its day views; the saved <ADAY1_n> must then be
		// true for exactly days 2 and 6.
		click(R.id.switchBox21, R.id.textView212, R.id.textView216);
		pickTime(R.id.textView21, 19, 5);
		assertEquals("7:05 PM \u25BD", text(R.id.textView21));
		((EditText) activity.findViewById(R.id.talkMessage21)).setText("Take the pills");

		// Message 3 gets a time but no day.
		click(R.id.switchBox23);
		pickTime(R.id.textView23, 0, 30);

		click(R.id.okButton);
		assertTrue(activity.isFinishing());

		assertTrue(prefs.getBoolean("<TKHOUR>", false));
		assertTrue(prefs.getBoolean("<TKHOURNO>", false));
		assertEquals(21, prefs.getInt("<TKHOURNOSTARTHOUR>", -1));
		assertEquals(0, prefs.getInt("<TKHOURNOSTARTMIN>", -1));
		assertEquals(7, prefs.getInt("<TKHOURNOENDHOUR>", -1));
		assertEquals(15, prefs.getInt("<TKHOURNOENDMIN>", -1));
		// Holds the expected <HDAY_n> for n from 1 to 7; index 0 is unused so d indexes it
		// directly. Each getBoolean default is the opposite of the expected value, so a missing
		// key fails.
		boolean[] hourDays = {false, true, false, true, true, true, true, false};
		for (int d = 1; d <= 7; d++) {
			assertEquals("<HDAY_" + d + ">", hourDays[d], prefs.getBoolean("<HDAY_" + d + ">", !hourDays[d]));
			assertEquals("<ADAY1_" + d + ">", d == 2 || d == 6, prefs.getBoolean("<ADAY1_" + d + ">", !(d == 2 || d == 6)));
			assertFalse(prefs.getBoolean("<ADAY3_" + d + ">", true));
		}

		assertTrue(prefs.getBoolean("<TKMSG1>", false));
		assertTrue(prefs.getBoolean("<TKMSG1RPT>", false));
		assertEquals(19, prefs.getInt("<THOUR1>", -1));
		assertEquals(5, prefs.getInt("<TMIN1>", -1));
		assertEquals("Take the pills", prefs.getString("<TMSG1>", null));

		// Message 2 was never touched, so it keeps its defaults: off, hour 12 and the default
		// text.
		assertFalse(prefs.getBoolean("<TKMSG2>", true));
		assertEquals(12, prefs.getInt("<THOUR2>", -1));
		assertEquals(activity.getString(R.string.chktalkmsg2), prefs.getString("<TMSG2>", null));

		// No day chosen: the message is saved on but not repeating.
		assertTrue(prefs.getBoolean("<TKMSG3>", false));
		assertFalse(prefs.getBoolean("<TKMSG3RPT>", true));
		assertEquals(0, prefs.getInt("<THOUR3>", -1));
		assertEquals(30, prefs.getInt("<TMIN3>", -1));
	}

	@Test
	public void hourlyWithNoDayAndMessageWithNoTextAreSavedOff() {
		// Clicks five of the hourly day views, which leaves no hourly day selected, so hourly
		// talking is saved off.
		click(R.id.textViewDay112, R.id.textViewDay113, R.id.textViewDay114, R.id.textViewDay115, R.id.textViewDay116);
		// Message 2 is switched on but its text is emptied, so it is saved off with an empty
		// string.
		click(R.id.switchBox22);
		((EditText) activity.findViewById(R.id.talkMessage22)).setText("");
		click(R.id.okButton);
		assertFalse(prefs.getBoolean("<TKHOUR>", true));
		assertFalse(prefs.getBoolean("<TKMSG2>", true));
		assertEquals("", prefs.getString("<TMSG2>", null));
	}

	@Test
	public void enterInAMessageIsDropped() {
		// Runs pending main-looper work before the fields are edited.
		ShadowLooper.idleMainLooper();
		for (int id : new int[] {R.id.talkMessage21, R.id.talkMessage22, R.id.talkMessage23}) {
			EditText message = activity.findViewById(id);
			// The trailing newline must be removed from each of the three message fields.
			message.setText("Take the pills\n");
			assertEquals("Take the pills", message.getText().toString());
		}
	}

	@Test
	public void reopensWithWhatWasSaved() {
		click(R.id.switchBox22, R.id.textView227);
		((EditText) activity.findViewById(R.id.talkMessage22)).setText("Lunch");
		pickTime(R.id.textView22, 13, 40);
		click(R.id.okButton);

		// A new activity must load what OK just saved.
		activity = Robolectric.buildActivity(SetTalkingClockActivity.class).setup().get();
		assertTrue(((CompoundButton) activity.findViewById(R.id.switchBox22)).isChecked());
		assertEquals("Lunch", text(R.id.talkMessage22));
		assertEquals("1:40 PM \u25BD", text(R.id.textView22));
		// A selected day view has the circle_on_text background; an unselected one has
		// circle_off_text.
		assertEquals(R.drawable.circle_on_text, shadowOf(activity.findViewById(R.id.textView227).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.circle_off_text, shadowOf(activity.findViewById(R.id.textView226).getBackground()).getCreatedFromResId());
	}
}

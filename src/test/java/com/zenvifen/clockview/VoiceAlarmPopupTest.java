/*
 * Checks VoiceAlarmPopup. It shows the message whose slot is stored in <VoiceAlarmMsgIdx>, speaks
 * it on minute ticks, and on closing switches that slot's flag off unless the slot repeats. open
 * writes the index before building the activity, then fires the speech engine's init listener by
 * hand. tick sends the minute broadcast and runs the main looper so the popup handles it.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import java.util.Arrays;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class VoiceAlarmPopupTest {
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("USER_OPTION", 0);
		// All three slots have text and are on, so a close that switches off the wrong slot shows
		// up in the other two.
		prefs.edit().putString("<TMSG1>", "Wake up").putString("<TMSG2>", "Lunch time").putString("<TMSG3>", "Go home")
				.putBoolean("<TKMSG1>", true).putBoolean("<TKMSG2>", true).putBoolean("<TKMSG3>", true).commit();
	}

	private VoiceAlarmPopup open(int index) {
		prefs.edit().putInt("<VoiceAlarmMsgIdx>", index).commit();
		VoiceAlarmPopup popup = Robolectric.buildActivity(VoiceAlarmPopup.class).setup().get();
		// The popup's init listener gets SUCCESS, so it treats the engine as ready to speak.
		shadowOf(popup.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return popup;
	}

	private void tick(VoiceAlarmPopup popup) {
		popup.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void showsAndSpeaksMessageNThenClosingSwitchesOneShotOff() {
		VoiceAlarmPopup popup = open(2);
		ShadowTextToSpeech tts = shadowOf(popup.tts);
		assertEquals("Lunch time", ((TextView) popup.findViewById(R.id.textView2)).getText().toString());

		tick(popup);
		assertEquals("Lunch time", tts.getLastSpokenText());

		// button1 closes the popup: it finishes, the engine shuts down and only <TKMSG2> turns
		// off.
		popup.findViewById(R.id.button1).performClick();
		assertTrue(popup.isFinishing());
		assertTrue(tts.isShutdown());
		assertFalse(prefs.getBoolean("<TKMSG2>", true));
		assertTrue(prefs.getBoolean("<TKMSG1>", false));
		assertTrue(prefs.getBoolean("<TKMSG3>", false));
	}

	@Test
	public void closingKeepsRepeatingMessage() {
		// <TKMSG3RPT> marks slot 3 as repeating, which keeps its switch on after closing.
		prefs.edit().putBoolean("<TKMSG3RPT>", true).commit();
		VoiceAlarmPopup popup = open(3);
		assertEquals("Go home", ((TextView) popup.findViewById(R.id.textView2)).getText().toString());
		popup.findViewById(R.id.button1).performClick();
		assertTrue(popup.isFinishing());
		assertTrue(prefs.getBoolean("<TKMSG3>", false));
	}

	@Test
	public void repeatsThreeTimesThenStops() {
		VoiceAlarmPopup popup = open(1);
		// Five ticks but three utterances: speaking stops after the third.
		for (int i = 0; i < 5; i++) {
			tick(popup);
		}
		assertEquals(Arrays.asList("Wake up", "Wake up", "Wake up"), shadowOf(popup.tts).getSpokenTextList());
		// The button has no animation left once the repeats end.
		assertNull(popup.findViewById(R.id.button1).getAnimation());
	}

	@Test
	public void vibratesWhenSoundIsOff() {
		VoiceAlarmPopup popup = open(1);
		// Sound is turned off after opening, so the popup must read <TS> on each tick.
		prefs.edit().putBoolean("<TS>", false).commit();
		tick(popup);
		ShadowVibrator vibrator = shadowOf((Vibrator) popup.getSystemService(Context.VIBRATOR_SERVICE));
		// Four 500 ms buzzes with 100 ms gaps, where TalkingService's hourly chime used two.
		assertArrayEquals(new long[] {0, 500, 100, 500, 100, 500, 100, 500}, vibrator.getPattern());
		assertTrue(shadowOf(popup.tts).getSpokenTextList().isEmpty());
	}
}

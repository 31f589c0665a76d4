/*
 * Drives TalkingService through minute ticks at chosen local times and checks what it speaks,
 * vibrates or opens. Each test writes USER_OPTION keys, and start() creates the service once per
 * test and sends another start command after settings change. tickAt shifts the JVM default time
 * zone so the local clock shows the wanted time, broadcasts ACTION_TIME_TICK and returns the last
 * spoken text. The text-to-speech engine is a Robolectric shadow whose init listener is fired by
 * hand.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import java.util.Calendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowVibrator;

/** TalkingService as started, its TalkingTimeReceiver getting ACTION_TIME_TICK. */
@RunWith(RobolectricTestRunner.class)
public class TalkingServiceTest {
	/**
	 * One day in milliseconds; clockAt works modulo this period.
	 */
	private static final long DAY = 24 * 3600_000L;
	private Application app;
	private SharedPreferences prefs;
	private TimeZone savedZone;
	private ServiceController<TalkingService> controller;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("USER_OPTION", 0);
		// Tests change the JVM default zone; tearDown puts this one back so later tests see the
		// real zone.
		savedZone = TimeZone.getDefault();
		ShadowTextToSpeech.addLanguageAvailability(Locale.US);
		SharedPreferences.Editor e = prefs.edit();
		// All seven days are on by default, so the hourly chime only stops on a day when a test
		// turns it off.
		for (int d = 1; d <= 7; d++) {
			e.putBoolean("<HDAY_" + d + ">", true);
		}
		e.commit();
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(savedZone);
	}

	/**
	 * The receiver reads Calendar.getInstance(): a default zone is chosen so that the local clock
	 * reads hour:minute:30 right now, at any wall-clock time and 30 s away from a minute change.
	 */
	private Calendar clockAt(int hour, int minute) {
		// Target time of day plus 30 s minus the current UTC time of day. Example: now 10:00:00
		// UTC (36,000,000 ms), target 9:15 gives 33,330,000 − 36,000,000 = −2,670,000, a zone of
		// −44.5 minutes, so the local clock reads 9:15:30.
		long offset = ((hour * 60 + minute) * 60_000L + 30_000L - System.currentTimeMillis() % DAY) % DAY;
		// Folds the offset into [−12 h, 12 h); for example +20 h becomes −4 h, which gives the
		// same clock time but the previous day. Tests that need the weekday therefore take it from
		// clockAt's result, not the real date.
		if (offset >= DAY / 2) offset -= DAY;
		if (offset < -DAY / 2) offset += DAY;
		// A SimpleTimeZone without daylight rules keeps the offset fixed, and Calendar.getInstance
		// picks it up as the default.
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "Test"));
		return Calendar.getInstance();
	}

	private TalkingService start() {
		// One controller per test: later calls reuse the same service instance and only send
		// another start command.
		if (controller == null) {
			controller = Robolectric.buildService(TalkingService.class).create();
		}
		TalkingService service = controller.startCommand(0, 1).get();
		// The shadow's init listener is called with SUCCESS so the service treats the engine as
		// ready to speak.
		shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		return service;
	}

	/** Sends one minute tick at the given local time; returns what was spoken (null if nothing). */
	private String tickAt(TalkingService service, int hour, int minute) {
		// Clearing first makes a null result mean nothing was spoken on this tick, not a leftover
		// from an earlier one.
		shadowOf(service.tts).clearLastSpokenText();
		clockAt(hour, minute);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		return shadowOf(service.tts).getLastSpokenText();
	}

	@Test
	public void announcesMessageWithNoDayChosenAtItsTimeAndOpensPopup() {
		prefs.edit().putBoolean("<TKMSG2>", true).putBoolean("<TKMSG2RPT>", false)
				.putInt("<THOUR2>", 9).putInt("<TMIN2>", 15).putString("<TMSG2>", "Take the pills").commit();
		TalkingService service = start();

		// One minute early, nothing is spoken and no popup starts.
		assertNull(tickAt(service, 9, 14));
		assertNull(shadowOf(app).getNextStartedActivity());

		assertEquals("Take the pills", tickAt(service, 9, 15));
		Intent popup = shadowOf(app).getNextStartedActivity();
		assertEquals(VoiceAlarmPopup.class.getName(), popup.getComponent().getClassName());
		// The popup reads this index to pick which message to show; here it is slot 2.
		assertEquals(2, prefs.getInt("<VoiceAlarmMsgIdx>", 0));
	}

	@Test
	public void repeatingMessageOnlyOnItsDaysAndOneShotOnlyWhileSwitchedOn() {
		// today % 7 + 1 is the next weekday in Calendar's 1..7 numbering; for example Saturday 7
		// gives Sunday 1. Only that day is on at first, so today must stay silent.
		int today = clockAt(7, 30).get(Calendar.DAY_OF_WEEK);
		prefs.edit().putBoolean("<TKMSG1>", true).putBoolean("<TKMSG1RPT>", true).putInt("<THOUR1>", 7)
				.putInt("<TMIN1>", 30).putString("<TMSG1>", "Walk").putBoolean("<ADAY1_" + (today % 7 + 1) + ">", true).commit();
		TalkingService service = start();
		assertNull(tickAt(service, 7, 30));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Adding today makes the same time speak.
		prefs.edit().putBoolean("<ADAY1_" + today + ">", true).commit();
		service = start();
		assertEquals("Walk", tickAt(service, 7, 30));
		assertEquals(1, prefs.getInt("<VoiceAlarmMsgIdx>", 0));

		// The popup switches a one-shot message off on closing; the next tick reads that.
		prefs.edit().putBoolean("<TKMSG1RPT>", false).commit();
		service = start();
		// Switched off after the start command, so the tick itself has to read the current value.
		prefs.edit().putBoolean("<TKMSG1>", false).commit();
		// Drops activities queued earlier, so the check below sees only this tick's.
		shadowOf(app).clearNextStartedActivities();
		assertNull(tickAt(service, 7, 30));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void hourlyChimeOnTheHourOutsideTheQuietPeriodOnly() {
		// The quiet period starts at 22:30 and ends at hour 6.
		prefs.edit().putBoolean("<TKHOURNO>", true).putInt("<TKHOURNOSTARTHOUR>", 22)
				.putInt("<TKHOURNOSTARTMIN>", 30).putInt("<TKHOURNOENDHOUR>", 6).commit();
		TalkingService service = start();

		// 23:00 and 0:00 fall inside the period, and 6:00 is still quiet, so the end hour itself
		// is silent.
		assertNull(tickAt(service, 23, 0));
		assertNull(tickAt(service, 0, 0));
		assertNull(tickAt(service, 6, 0));
		// The chime uses a 12-hour clock with AM/PM; both noon and midnight read as 12.
		assertEquals("It is 7 AM", tickAt(service, 7, 0));
		assertEquals("It is 12 PM", tickAt(service, 12, 0));
		// 22:00 is before the 22:30 start, so it chimes; 22:01 is not on the hour.
		assertEquals("It is 10 PM", tickAt(service, 22, 0));
		assertNull(tickAt(service, 22, 1));

		// A start on the hour is quiet from that hour.
		prefs.edit().putInt("<TKHOURNOSTARTMIN>", 0).commit();
		service = start();
		assertNull(tickAt(service, 22, 0));

		// Without the quiet-period switch every hour is announced.
		prefs.edit().putBoolean("<TKHOURNO>", false).commit();
		service = start();
		assertEquals("It is 11 PM", tickAt(service, 23, 0));
		assertEquals("It is 12 AM", tickAt(service, 0, 0));

		// Not on a day left out.
		int today = clockAt(15, 0).get(Calendar.DAY_OF_WEEK);
		prefs.edit().putBoolean("<HDAY_" + today + ">", false).commit();
		service = start();
		assertNull(tickAt(service, 15, 0));
	}

	@Test
	public void vibratesInsteadOfSpeakingWhenSoundIsOff() {
		prefs.edit().putBoolean("<TS>", false).putBoolean("<TKMSG3>", true).putInt("<THOUR3>", 18)
				.putInt("<TMIN3>", 5).putString("<TMSG3>", "Home").commit();
		TalkingService service = start();
		// The shadow of the system vibrator records the last pattern or single duration.
		ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));

		// 18:00 is on the hour; with <TS> false the chime buzzes this pattern instead of speaking.
		assertNull(tickAt(service, 18, 0));
		assertArrayEquals(new long[] {0, 500, 100, 500}, vibrator.getPattern());

		// The message at 18:05 buzzes once for 500 ms and still opens the popup.
		assertNull(tickAt(service, 18, 5));
		assertEquals(500, vibrator.getMilliseconds());
		assertEquals(VoiceAlarmPopup.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}

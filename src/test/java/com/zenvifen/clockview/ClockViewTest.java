/*
 * Robolectric tests for the ClockView activity: its buttons, the options it saves in the
 * USER_OPTION preferences, the ticking clock faces, the compass, sleep timing, dialogs and widgets
 * that depend on the licence. Each test launches a fresh activity through launch(), which keeps
 * the controller in ctl for pause and resume and the activity in cv. setUp sends a battery
 * broadcast, marks the what's-new dialog as seen and clears the static last location. tearDown
 * clears recorded ownership and stops the seconds ticker so nothing carries into the next test.
 * Several tests build a second ClockView to check what a new start reads back from the saved
 * options.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import com.zenvifen.clockview.billing.BillingClient;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class ClockViewTest {
	/**
	 * The widget components the licence test expects to stay not enabled while unpaid and enabled
	 * once advanced is owned.
	 */
	private static final Class<?>[] WIDGETS = {AnalogWidget22td.class, AnalogWidget22wd.class, DigiWidget11wd.class,
			DigiWidget11cd.class, DigiWidget11bwd.class, DigiWidget11bcd.class, DigiWidget22wd.class, DigiWidget22cd.class};

	private Application app;
	private SharedPreferences options;
	private ActivityController<ClockView> ctl;
	private ClockView cv;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A sticky battery state at 80 of 100, so anything that registers for battery changes
		// during launch gets a value.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		options = app.getSharedPreferences("USER_OPTION", 0);
		// Version 1 marks the what's-new dialog as seen; without it the dialog shows on launch and
		// becomes the latest dialog in other tests.
		options.edit().putInt("<VERSION_NUMBER>", 1).commit();
		// lastLocation is static, so a fix from one test would otherwise change the compass
		// heading in the next.
		LocationUpdateListener.lastLocation = null;
	}

	@After
	public void tearDown() {
		// Ownership is recorded statically in BillingClient and outlives a test unless it is
		// cleared here.
		BillingClient.clearOwned();
		if (cv != null) {
			// Stops any seconds ticker the test left running.
			cv.stopTicker();
		}
	}

	private ClockView launch() {
		// setup() takes the activity through create, start, postCreate, resume and visible, so
		// tests begin in the resumed state.
		ctl = Robolectric.buildActivity(ClockView.class).setup();
		cv = ctl.get();
		return cv;
	}

	private static void click(View v) {
		v.performClick();
		// Idling lets work posted by the click run before the test asserts.
		ShadowLooper.idleMainLooper();
	}

	private static AlertDialog clickDialog(int which) {
		// Uses the most recently shown AlertDialog, so the test must have opened one just before.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(which).performClick();
		ShadowLooper.idleMainLooper();
		return dialog;
	}

	/**
	 * The top, change and bottom panels always show and hide together.
	 */
	private static void assertPanels(ClockView cv, int visibility) {
		assertEquals(visibility, cv.topLayout.getVisibility());
		assertEquals(visibility, cv.changeLayout.getVisibility());
		assertEquals(visibility, cv.bottomLayout.getVisibility());
	}

	/**
	 * Returns 1, 2 or 3 for the analog, digital or hybrid face, or 0 if none is visible, and fails
	 * if two are visible.
	 */
	private static int shownClock(ClockView cv) {
		View[] clocks = {cv.analogClock, cv.digiClock, cv.hybridClock};
		int shown = 0;
		for (int i = 0; i < clocks.length; i++) {
			if (clocks[i].getVisibility() == View.VISIBLE) {
				assertEquals("one clock at a time", 0, shown);
				shown = i + 1;
			}
		}
		return shown;
	}

	@Test
	public void changeButtonCyclesClockModesAndSavesClockType() {
		launch();
		// With no saved <CLOCKTYPE>, the digital face (2) shows first.
		assertEquals(2, shownClock(cv));
		// Starting from 2, each click moves to the next face and wraps after 3, so the faces go 3,
		// 1, 2, 3, and <CLOCKTYPE> is saved at every step.
		int[] expected = {3, 1, 2, 3};
		for (int mode : expected) {
			click(cv.btnChange);
			assertEquals(mode, shownClock(cv));
			assertEquals(mode, options.getInt("<CLOCKTYPE>", 0));
		}
		// The next start shows the saved mode.
		assertEquals(3, shownClock(Robolectric.buildActivity(ClockView.class).setup().get()));
	}

	@Test
	public void soundToggleSavesTsAndShowsHint() {
		launch();
		// soundOn starts true when no <TS> is stored.
		assertTrue(cv.soundOn);
		click(cv.btnSound);
		assertFalse(options.getBoolean("<TS>", true));
		assertEquals(View.VISIBLE, cv.helpText.getVisibility());
		assertEquals(app.getString(R.string.txtvibration), cv.helpText.getText().toString());
		// 1.1 seconds of looper time is enough for the hint to hide again.
		ShadowLooper.idleMainLooper(1100, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertEquals(View.INVISIBLE, cv.helpText.getVisibility());

		click(cv.btnSound);
		assertTrue(options.getBoolean("<TS>", false));
		assertEquals(app.getString(R.string.txtsound), cv.helpText.getText().toString());

		// The saved choice is what the next start reads.
		options.edit().putBoolean("<TS>", false).commit();
		assertFalse(Robolectric.buildActivity(ClockView.class).setup().get().soundOn);
	}

	@Test
	public void nightToggleSavesNmAndDimsCompass() {
		launch();
		// The compass is fully opaque (255) by day; night mode halves it to 128.
		assertEquals(255, cv.compassImage.getImageAlpha());
		click(cv.btnNight);
		assertTrue(cv.nightMode);
		assertTrue(options.getBoolean("<NM>", false));
		assertEquals(128, cv.compassImage.getImageAlpha());
		click(cv.btnNight);
		assertFalse(options.getBoolean("<NM>", true));
		assertEquals(255, cv.compassImage.getImageAlpha());

		options.edit().putBoolean("<NM>", true).commit();
		ClockView night = Robolectric.buildActivity(ClockView.class).setup().get();
		assertTrue(night.nightMode);
		assertEquals(128, night.compassImage.getImageAlpha());
	}

	@Test
	public void nightModeDrawsTheTicksStyleVisibly() {
		// Style 1 (ticks): the analog and hybrid faces take their dark colours from the style.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefAnaclockType", "1").commit();
		launch();
		click(cv.btnNight);
		// The faces are drawn after night mode is on, so the paints checked below are the ones
		// used for the night drawing.
		Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		cv.analogClock.draw(canvas);
		cv.hybridClock.draw(canvas);
		// A nonzero alpha means the hour hand is not fully transparent in night mode with this
		// style.
		assertNotEquals(0, Color.alpha(cv.analogClock.hourHandPaint.getColor()));
		assertNotEquals(0, Color.alpha(cv.hybridClock.hourHandPaint.getColor()));
	}

	/** Threads now running the clock view's own run(). */
	private static int ticking(Class<?> clock) {
		int threads = 0;
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement frame : thread.getValue()) {
				// Only frames of exactly this class named run are counted, not frames of
				// subclasses or inner runnables.
				if (frame.getClassName().equals(clock.getName()) && frame.getMethodName().equals("run")) {
					threads++;
					// break counts each thread once even if run appears twice in its stack.
					break;
				}
			}
		}
		return threads;
	}

	@Test
	public void secondsTickOnOneThreadThatEndsWithTheFace() throws Exception {
		launch();
		// Configuring twice and starting twice must still leave a single ticking thread for each
		// face.
		cv.analogClock.configure(true, 2, true);
		cv.analogClock.configure(true, 2, true);
		cv.hybridClock.startTicking();
		cv.hybridClock.startTicking();
		// 300 ms gives the threads time to enter run before they are counted.
		Thread.sleep(300);
		assertEquals(1, ticking(MyAnalogClock.class));
		assertEquals(1, ticking(MyHybridClock.class));

		// Taken off the screen, a face stops ticking.
		((ViewGroup) cv.analogClock.getParent()).removeView(cv.analogClock);
		((ViewGroup) cv.hybridClock.getParent()).removeView(cv.hybridClock);
		// The longer wait gives each thread time to see that its face is detached and to leave
		// run.
		Thread.sleep(1500);
		assertEquals(0, ticking(MyAnalogClock.class));
		assertEquals(0, ticking(MyHybridClock.class));
	}

	@Test
	public void ballGameAddsAndRemovesOverlayAndLocksToggles() {
		launch();
		// Baseline child count; the game adds exactly one overlay child to rootLayout.
		int children = cv.rootLayout.getChildCount();
		click(cv.btnBall);
		assertTrue(cv.overlayView instanceof BouncingBallView);
		assertSame(cv.rootLayout, cv.overlayView.getParent());
		assertEquals(children + 1, cv.rootLayout.getChildCount());
		// gesturesLocked stays true for as long as the ball game is up.
		assertTrue(cv.gesturesLocked);

		// While the game runs, the sound and screen-saver toggles do nothing.
		click(cv.btnSound);
		click(cv.btnMode);
		assertTrue(cv.soundOn);
		// Nothing at all is written under <TS> while the game runs.
		assertFalse(options.contains("<TS>"));
		assertFalse(cv.screenSaver);

		View ball = cv.overlayView;
		click(cv.btnBall);
		assertNull(cv.overlayView);
		// The overlay is detached from rootLayout, not just hidden, and the field is cleared.
		assertNull(ball.getParent());
		assertEquals(children, cv.rootLayout.getChildCount());
		assertFalse(cv.gesturesLocked);
	}

	@Test
	public void screenSaverMovesClockAcrossScreen() {
		launch();
		assertNull(cv.clockLayout.getAnimation());
		click(cv.btnMode);
		assertTrue(cv.screenSaver);
		assertTrue(cv.clockLayout.getAnimation() instanceof TranslateAnimation);
		// One pass of the screen-saver animation lasts 30 seconds.
		assertEquals(30000, cv.clockLayout.getAnimation().getDuration());

		// No ball game in screen-saver mode.
		click(cv.btnBall);
		assertNull(cv.overlayView);

		click(cv.btnMode);
		assertFalse(cv.screenSaver);
		// Leaving screen-saver mode removes the animation, not just pauses it.
		assertNull(cv.clockLayout.getAnimation());
	}

	@Test
	public void panelsHideWhenCountdownEndsAndTapTogglesThem() {
		launch();
		assertPanels(cv, View.VISIBLE);
		// While the panels show, the window is forced to full brightness.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL,
				cv.getWindow().getAttributes().screenBrightness, 0f);
		// Six seconds of looper time runs the hide countdown to its end.
		ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
		assertPanels(cv, View.INVISIBLE);
		assertFalse(cv.panelsVisible);
		// With the panels hidden, brightness goes back to the system setting.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				cv.getWindow().getAttributes().screenBrightness, 0f);

		// With show buttons on, each single tap toggles the panels.
		click(cv.clockLayout);
		assertPanels(cv, View.VISIBLE);
		click(cv.clockLayout);
		assertPanels(cv, View.INVISIBLE);
		// Panels hidden by a tap also leave brightness to the system.
		assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE,
				cv.getWindow().getAttributes().screenBrightness, 0f);

		// With "show buttons" off in the settings, a tap leaves them hidden.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefShowButton", false).commit();
		// Pausing and resuming makes the activity read the changed setting.
		ctl.pause().resume();
		click(cv.clockLayout);
		assertPanels(cv, View.INVISIBLE);
		// ... and a double tap shows them.
		long t = android.os.SystemClock.uptimeMillis();
		// Two down-up pairs at the same point, 60 ms apart, so all four events fall within 180 ms
		// and count as a double tap.
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			cv.clockLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], 10f, 10f, 0));
		}
		assertPanels(cv, View.VISIBLE);
	}

	@Test
	public void settingsTalkingCalendarAndBackButtonsOpenTheirScreens() {
		launch();
		click(cv.btnSettings);
		ShadowActivity.IntentForResult settings = shadowOf(cv).getNextStartedActivityForResult();
		// Settings is started for a result with request code 2121.
		assertEquals(2121, settings.requestCode);
		assertEquals(UserSettingActivity.class.getName(), settings.intent.getComponent().getClassName());

		click(cv.btnTalking);
		Intent talking = shadowOf(app).getNextStartedActivity();
		assertEquals(SetTalkingClockActivity.class.getName(), talking.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing talking-clock screen instead of stacking
		// another one.
		assertTrue((talking.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		click(cv.btnCalendar);
		Intent calendar = shadowOf(app).getNextStartedActivity();
		assertEquals(CalendarPopup.class.getName(), calendar.getComponent().getClassName());
		// The screen dims while the calendar is open and comes back on resume.
		assertTrue(cv.calendarShown);
		// The dimming uses the same 128 alpha as night mode.
		assertEquals(128, cv.compassImage.getImageAlpha());
		// Resuming after the calendar clears calendarShown and brings the alpha back to 255.
		ctl.pause().resume();
		assertFalse(cv.calendarShown);
		assertEquals(255, cv.compassImage.getImageAlpha());

		click(cv.btnBack);
		// Back finishes ClockView instead of opening another screen.
		assertTrue(cv.isFinishing());
	}

	@Test
	public void shareOpensChooserAfterDialogOnlyWithNetwork() {
		launch();
		click(cv.btnShare);
		// Confirming the share dialog opens a chooser around a plain text send intent that carries
		// the share_link string.
		AlertDialog dialog = clickDialog(AlertDialog.BUTTON_POSITIVE);
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(app.getString(R.string.share_link), send.getStringExtra(Intent.EXTRA_TEXT));

		click(cv.btnShare);
		AlertDialog later = clickDialog(AlertDialog.BUTTON_NEGATIVE);
		// Each click builds a new dialog; declining closes it and starts nothing.
		assertNotSame(dialog, later);
		assertFalse(later.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());

		// With no active network the share click shows no new dialog, so the latest dialog is
		// still the previous one.
		shadowOf((ConnectivityManager) cv.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		click(cv.btnShare);
		assertSame(later, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void getProDialogUpgradeEndsUnpaid() {
		launch();
		assertEquals(View.VISIBLE, cv.btnGetPro.getVisibility());
		click(cv.btnGetPro);
		// The upgrade is confirmed, but with nothing owned the app stays unpaid: no activity
		// starts, advancedMode stays false and the stored flag reads disabled.
		AlertDialog dialog = clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(dialog);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(cv.advancedMode);
		assertEquals(View.VISIBLE, cv.btnGetPro.getVisibility());
		// No seconds ticker runs while the app is unpaid.
		assertNull(cv.ticker);
		assertEquals("disabled", advancedFlag());

		click(cv.btnGetPro);
		AlertDialog later = clickDialog(AlertDialog.BUTTON_NEGATIVE);
		assertNotSame(dialog, later);
		assertFalse(later.isShowing());
	}

	@Test
	public void secondsTickerWritesTimeText() throws Exception {
		launch();
		// The ticker is started by hand here, since it is not running in the unpaid activity.
		cv.startTicker();
		String text = "";
		// Polls up to 50 times 20 ms, about one second, idling the main looper each time so the
		// ticker's posted update can land.
		for (int i = 0; i < 50 && text.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			text = cv.timeText.getText().toString();
		}
		Calendar now = Calendar.getInstance();
		Calendar shown = Calendar.getInstance();
		// The time and the am/pm text are joined so SimpleDateFormat can parse them as h:mm:ss aa
		// in the US locale.
		shown.setTime(new SimpleDateFormat("h:mm:ss aa", Locale.US).parse(text + " " + cv.ampmText.getText()));
		int seconds = (now.get(Calendar.HOUR_OF_DAY) - shown.get(Calendar.HOUR_OF_DAY)) * 3600
				+ (now.get(Calendar.MINUTE) - shown.get(Calendar.MINUTE)) * 60 + now.get(Calendar.SECOND) - shown.get(Calendar.SECOND);
		// floorMod keeps the gap within one day across midnight: shown 23:59:59 and now 00:00:01
		// give -86398 seconds, and floorMod turns that into 2, which is under 5.
		assertTrue(text, Math.floorMod(seconds, 86400) < 5);

		// 24-hour clock: no am/pm, hours 01 to 24 as "kk" gives them, 24 shown as 00.
		cv.use24Hour = true;
		// One tick is run directly on the test thread, so the switch to 24-hour applies without
		// waiting.
		cv.tickRunnable.run();
		assertTrue(cv.timeText.getText().toString(), cv.timeText.getText().toString().matches("(0\\d|1\\d|2[0-3]):[0-5]\\d:[0-5]\\d"));
		// Stopping the ticker clears the ticker field.
		cv.stopTicker();
		assertNull(cv.ticker);
	}

	@Test
	public void compassTurnsWithSensorsAndLocationFix() {
		launch();
		// Launch starts MyLocationService; lastService empties the queue and returns the last one.
		assertEquals(MyLocationService.class.getName(), lastService(true));
		Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		Sensor magnet = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		ShadowSensorManager sensors = shadowOf(cv.sensorManager);
		sensors.addSensor(accel);
		sensors.addSensor(magnet);
		// The sensors are added after launch, so a pause and resume are needed for the activity to
		// register with them.
		ctl.pause();
		// Pausing stops the location service.
		assertEquals(MyLocationService.class.getName(), lastService(false));
		ctl.resume();
		assertTrue(sensors.hasListener(cv.compassListener, magnet));

		// Lying flat, with magnetic north to the device's left: the top points east.
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
				.setValues(new float[] {0f, 0f, 9.81f}).build());
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet)
				.setValues(new float[] {-30f, 0f, -40f}).build());
		// Gravity on z alone means the device is flat; with a field of x -30 and z -40 the azimuth
		// comes out at 90 degrees, and the image turns the other way, to -90.
		assertEquals(-90f, cv.compassImage.getRotation(), 0.5f);
		assertEquals("E", cv.compassText.getText().toString());

		// A fix turns magnetic into true north.
		Location fix = new Location("gps");
		fix.setLatitude(61.2);
		fix.setLongitude(-149.9);
		fix.setTime(1700000000000L);
		// The fix is handed straight to a listener rather than coming from a location provider.
		new LocationUpdateListener(null).onLocationChanged(fix);
		float declination = new GeomagneticField(61.2f, -149.9f, 0f, 1700000000000L).getDeclination();
		// A declination above 10 degrees at this place makes the true-north correction clearly
		// larger than the 0.5 degree tolerance.
		assertTrue(Math.abs(declination) > 10f);
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(magnet)
				.setValues(new float[] {-30f, 0f, -40f}).build());
		// The same field now gives a heading of 90 plus the declination, and the image turns by
		// its negative.
		assertEquals(-(90f + declination), cv.compassImage.getRotation(), 0.5f);
	}

	@Test
	public void minuteTickLetsScreenSleepAfterSleepLimit() {
		// With a sleep limit of 2 minutes, the first minute tick keeps the screen on and the
		// second one clears FLAG_KEEP_SCREEN_ON.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("prefSleepMinutes", 2).commit();
		launch();
		// Empties the stopped-service queue, so the read further down sees only services stopped
		// after this point.
		lastService(false);
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		assertTrue((cv.getWindow().getAttributes().flags & keepOn) != 0);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertTrue((cv.getWindow().getAttributes().flags & keepOn) != 0);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertEquals(0, cv.getWindow().getAttributes().flags & keepOn);
		// Reaching the limit also stops ClockOnService.
		assertEquals(ClockOnService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

		// Paused, the screen no longer listens; resumed, it is kept on and counts again.
		ctl.pause();
		// While paused, the minute count must not move.
		int idle = cv.idleCount;
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertEquals(idle, cv.idleCount);
		ctl.resume();
		assertTrue((cv.getWindow().getAttributes().flags & keepOn) != 0);
		// Resume resets idleCount to 0, so the next tick makes it 1.
		assertEquals(0, cv.idleCount);
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertEquals(1, cv.idleCount);
	}

	@Test
	public void whatsNewDialogSavesVersion() {
		// With no stored version, the what's-new dialog shows on launch.
		options.edit().remove("<VERSION_NUMBER>").commit();
		launch();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(app.getString(R.string.whats_new), shadowOf(dialog).getMessage().toString());
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		// Confirming the dialog stores version 1.
		assertEquals(1, options.getInt("<VERSION_NUMBER>", 0));
		assertFalse(dialog.isShowing());

		// Seen once, it stays away.
		Robolectric.buildActivity(ClockView.class).setup();
		// The next start shows no new dialog, so the latest dialog is still the one already
		// confirmed.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void licenseUnpaidKeepsWidgetsDisabledOwnedEnablesThem() {
		launch();
		PackageManager pm = app.getPackageManager();
		// Unpaid, the stored flag reads disabled and no widget component is in the enabled state.
		assertEquals("disabled", advancedFlag());
		for (Class<?> w : WIDGETS) {
			assertTrue(w.getSimpleName(), pm.getComponentEnabledSetting(new ComponentName(app, w))
					!= PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
		}

		// Recording ownership before the next start makes that start write enabled and enable
		// every widget.
		BillingClient.recordOwned("advanced");
		Robolectric.buildActivity(ClockView.class).setup();
		assertEquals("enabled", advancedFlag());
		for (Class<?> w : WIDGETS) {
			assertEquals(w.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
					pm.getComponentEnabledSetting(new ComponentName(app, w)));
		}
	}

	private String advancedFlag() {
		// Opens the purchase store with the same name and arguments as the app and reads
		// <InAppAdvanced>.
		return new SecurePreferences(app, "clockviewgoogleinapp", "YOUR_SECURE_PREFS_KEY", true).get("<InAppAdvanced>");
	}

	private String lastService(boolean started) {
		String last = null;
		Intent i;
		// Empties the whole queue, so later reads see only services started or stopped after this
		// call; returns null if the queue was already empty.
		while ((i = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService()) != null) {
			last = i.getComponent().getClassName();
		}
		return last;
	}
}

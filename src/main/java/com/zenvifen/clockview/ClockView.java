/*
 * Drives the main clock screen through the activity lifecycle. onCreate binds views and click
 * listeners and loads clockMode, night mode and sound from "USER_OPTION". It then copies the
 * settings screen's values there, restarts the services and configures the clocks, in that order.
 * onResume and onPause pair up: the minute-tick receiver, compass sensors, location service and
 * one-second ticker start in one and are released in the other, each guarded by a flag so repeated
 * calls stay balanced. Panels, brightness and help text each run on their own countdown timer, and
 * a new call always cancels the old one first.
 */
package com.zenvifen.clockview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvifen.clockview.billing.BillingClient;
import com.zenvifen.clockview.billing.LicenseResult;

import java.util.Timer;

/**
 * The launcher screen: one clock view at a time (clockMode 1 analog, 2 digital, 3 hybrid), panels
 * of buttons that hide after autoHideMillis, a seconds ticker, a compass and the purchase of the
 * advanced features. The settings screen's values are carried into "USER_OPTION" on start and when
 * it returns (request 2121).
 */
public class ClockView extends Activity {
	/**
	 * Parent of the clock and panels; BallGameToggleListener adds and removes the ball overlay
	 * here.
	 */
	RelativeLayout rootLayout;
	FrameLayout clockLayout;
	LinearLayout topLayout, changeLayout, bottomLayout;
	MyAnalogClock analogClock;
	MyDigiClock digiClock;
	MyHybridClock hybridClock;
	TextView timeText, ampmText, helpText, compassText;
	ImageView compassImage;
	Button btnSettings, btnTalking, btnCalendar, btnShare, btnGetPro;
	Button btnChange;
	Button btnSound, btnNight, btnBall, btnMode, btnBack;
	/**
	 * Non-null only while the ball overlay is on screen; BallGameToggleListener creates it and
	 * sets it back to null.
	 */
	BouncingBallView overlayView;

	// 1 analog, 2 digital, 3 hybrid, saved as <CLOCKTYPE>
	int clockMode = 2;
	int languageIndex = 0;		// 0 other, 1 ja, 2 ko
	boolean use24Hour = false;
	boolean dualTime = false;
	/**
	 * Second-city zone id and label, reloaded from <TZID> and <TZCN> by applyOptions and shown
	 * while dualTime is on.
	 */
	String zoneId = "Asia/Seoul";
	String zoneLabel = "Home city";

	boolean nightMode = false;
	boolean soundOn = true;
	boolean screenSaver = false;
	/**
	 * Set and cleared by BallGameToggleListener together with overlayView.
	 */
	boolean gesturesLocked = false;
	/**
	 * From prefShowButton; when false, onDoubleTap is what brings the panels back.
	 */
	boolean showButtons = true;
	boolean panelsVisible = false;
	boolean calendarShown = false;
	boolean advancedMode = false;

	// Minute ticks until ClockOnService is stopped and the screen may turn off; 0 never.
	int sleepMinutes = 0;
	/**
	 * idleCount and sleepStarted are both reset on every onResume, which also sets
	 * FLAG_KEEP_SCREEN_ON again.
	 */
	int idleCount = 0;
	boolean sleepStarted = false;

	/**
	 * prefAutoHideTime is stored in seconds; the default 5 becomes 5000 here.
	 */
	long autoHideMillis = 5000L;
	/**
	 * The level applied while the panels are hidden; visible panels always override it with full
	 * brightness.
	 */
	float brightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
	String helpMessage = "";

	CompassAndDateFormatter formatter = new CompassAndDateFormatter();
	Timer ticker;
	/**
	 * One instance is reused for every tick posted to the UI thread.
	 */
	ClockTickRunnable tickRunnable = new ClockTickRunnable(this);
	ClockTickReceiver tickReceiver = new ClockTickReceiver(this);
	/**
	 * Keeps register and unregister paired. unregisterReceiver throws for a receiver that isn't
	 * registered, and onResume can run twice without an onPause.
	 */
	boolean tickReceiverRegistered = false;
	PanelHideTimer panelTimer;
	CountDownTimer helpTimer;

	SensorManager sensorManager;
	boolean sensorsRegistered = false;
	/**
	 * Latest accelerometer and magnetometer readings. Each stays null until its sensor first
	 * reports, and no heading is computed before both are set.
	 */
	float[] gravity;
	float[] geomagnetic;

	BillingClient billing;
	ClockViewBillingCallback stateListener;

	/**
	 * Turns compassImage with the heading from the accelerometer and magnetic field sensors.
	 */
	SensorEventListener compassListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				// Copied because the framework may reuse the event's values array for later
				// events.
				gravity = event.values.clone();
			} else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
				geomagnetic = event.values.clone();
			}
			if (gravity != null && geomagnetic != null) {
				float[] rotation = new float[9];
				// getRotationMatrix returns false for unusable readings, and those events are
				// dropped.
				if (SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
					float[] orientation = new float[3];
					SensorManager.getOrientation(rotation, orientation);
					// orientation[0] is the azimuth in radians from -π to π, so the degrees passed
					// on run from -180 to 180.
					updateCompass((float) Math.toDegrees(orientation[0]));
				}
			}
		}
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Thread.currentThread().setUncaughtExceptionHandler(new EmptyExceptionHandler(this));
		setContentView(R.layout.clockview);

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		clockLayout = (FrameLayout) findViewById(R.id.clockLayout);
		topLayout = (LinearLayout) findViewById(R.id.topLayout);
		changeLayout = (LinearLayout) findViewById(R.id.changeLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		analogClock = (MyAnalogClock) findViewById(R.id.analogClock);
		digiClock = (MyDigiClock) findViewById(R.id.digiClock);
		hybridClock = (MyHybridClock) findViewById(R.id.hybridClock);
		timeText = (TextView) findViewById(R.id.timeText);
		ampmText = (TextView) findViewById(R.id.ampmText);
		helpText = (TextView) findViewById(R.id.helpText);
		compassText = (TextView) findViewById(R.id.compassText);
		compassImage = (ImageView) findViewById(R.id.compassImage);
		btnSettings = (Button) findViewById(R.id.btnSettings);
		btnTalking = (Button) findViewById(R.id.btnTalking);
		btnCalendar = (Button) findViewById(R.id.btnCalendar);
		btnShare = (Button) findViewById(R.id.btnShare);
		btnGetPro = (Button) findViewById(R.id.btnGetPro);
		btnChange = (Button) findViewById(R.id.btnChange);
		btnSound = (Button) findViewById(R.id.btnSound);
		btnNight = (Button) findViewById(R.id.btnNight);
		btnBall = (Button) findViewById(R.id.btnBall);
		btnMode = (Button) findViewById(R.id.btnMode);
		btnBack = (Button) findViewById(R.id.btnBack);

		btnSettings.setOnClickListener(new SettingsLaunchListener(this));
		btnTalking.setOnClickListener(new TalkingClockLaunchListener(this));
		btnCalendar.setOnClickListener(new CalendarLaunchListener(this));
		btnShare.setOnClickListener(new ShareDialogClickListener(this));
		btnGetPro.setOnClickListener(new GetProClickListener(this));
		btnSound.setOnClickListener(new SoundToggleListener(this));
		btnNight.setOnClickListener(new NightModeListener(this));
		btnBall.setOnClickListener(new BallGameToggleListener(this));
		btnMode.setOnClickListener(new ModeToggleListener(this));
		btnBack.setOnClickListener(new ClockViewBackPressListener(this));
		clockLayout.setOnClickListener(new PanelToggleListener(this));
		// With the tap turned off in the settings, a double tap shows the panels (the settings
		// screen says so in its titles).
		final GestureDetector doubleTap = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			public boolean onDoubleTap(MotionEvent e) {
				if (!showButtons) {
					setPanelVisible(true, autoHideMillis);
				}
				return false;
			}
		});
		clockLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				doubleTap.onTouchEvent(event);
				// Returning false leaves the event to the view's own handling, so the single-tap
				// click listener still fires.
				return false;
			}
		});

		// Switches the clock 1 -> 2 -> 3 -> 1; UserSettingActivity reads the saved <CLOCKTYPE>.
		btnChange.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setPanelVisible(true, autoHideMillis);
				// Any value of 3 or more wraps to 1, so a stored out-of-range mode recovers on the
				// next tap.
				if (clockMode >= 3) {
					clockMode = 1;
				} else {
					clockMode += 1;
				}
				SharedPreferences settings = getApplicationContext().getSharedPreferences("USER_OPTION", Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("<CLOCKTYPE>", clockMode);
				// commit writes synchronously, so the new mode is stored before showClock runs.
				editor.commit();
				showClock();
			}
		});

		String localeLang = getResources().getConfiguration().locale.getLanguage();
		if (localeLang.equals("ja")) {
			languageIndex = 1;
		} else if (localeLang.equals("ko")) {
			languageIndex = 2;
		}

		SharedPreferences settings = getApplicationContext().getSharedPreferences("USER_OPTION", Activity.MODE_PRIVATE);
		// The default 2 starts a fresh install on the digital clock.
		clockMode = settings.getInt("<CLOCKTYPE>", 2);
		nightMode = settings.getBoolean("<NM>", false);
		soundOn = settings.getBoolean("<TS>", true);
		if (soundOn) {
			btnSound.setBackgroundResource(R.drawable.sound_on);
		} else {
			btnSound.setBackgroundResource(R.drawable.sound_off);
		}
		// The overlay is not shown at creation, so the button starts in its off state.
		btnBall.setBackgroundResource(R.drawable.ball_off);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// Order matters. The copy into USER_OPTION must come before the restart, since the
		// services read options when they start. It must also come before applyOptions, which
		// reads <HOUR>, <BATTERY_TEMP> and <TEMPF> from there.
		saveUserOptions();
		restartServices();
		applyOptions();
		// Panels start visible and hide after autoHideMillis, which applyOptions has just set.
		setPanelVisible(true, autoHideMillis);
		showWhatsNew();

		billing = new BillingClient();
		stateListener = new ClockViewBillingCallback(this);
		billing.startSetup(new ClockViewLicenseCallback(this));
	}

	/**
	 * Also called by ModeToggleListener after it flips screenSaver, so every step here may run
	 * again while the screen is already resumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Kept on while this screen is in front; resetWindowFlags is what clears it.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		idleCount = 0;
		sleepStarted = false;
		// Back from the calendar, which dimmed the screen while it was open.
		calendarShown = false;

		applyOptions();
		// Reapplies the dim look that matches the nightMode flag.
		setNightMode(nightMode);

		if (!tickReceiverRegistered) {
			registerReceiver(tickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
			tickReceiverRegistered = true;
		}

		if (!sensorsRegistered && sensorManager != null) {
			Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			Sensor magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
			// Without both sensors nothing is registered and the flag stays false, so every resume
			// tries again.
			if (accelerometer != null && magnetometer != null) {
				sensorManager.registerListener(compassListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
				sensorManager.registerListener(compassListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
				sensorsRegistered = true;
			}
		}
		// Runs only while this screen is in front; onPause stops it.
		startService(new Intent(getApplicationContext(), MyLocationService.class));

		if (advancedMode) {
			// startTicker drops any running timer first, so a repeated onResume leaves one ticker.
			startTicker();
		}

		if (screenSaver) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// The clock drifts from a quarter of the width left to a quarter right and back.
			TranslateAnimation animation = new TranslateAnimation(-metrics.widthPixels / 4f, metrics.widthPixels / 4f, 0f, 0f);
			// Each sweep lasts 30 s. On a 1080 px wide screen it goes from -270 px to +270 px,
			// then REVERSE brings it back.
			animation.setDuration(30000);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setAnimationListener(new ScreenSaverAnimationListener(this, animation));
			clockLayout.startAnimation(animation);
		} else {
			// Stops a drift left from an earlier screen-saver resume.
			clockLayout.clearAnimation();
		}
	}

	@Override
	protected void onPause() {
		if (tickReceiverRegistered) {
			unregisterReceiver(tickReceiver);
			tickReceiverRegistered = false;
		}
		if (sensorsRegistered) {
			sensorManager.unregisterListener(compassListener);
			sensorsRegistered = false;
		}
		stopService(new Intent(getApplicationContext(), MyLocationService.class));
		stopTicker();
		// super.onPause runs last, after everything started in onResume is released.
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopTicker();
		if (panelTimer != null) {
			panelTimer.cancel();
		}
		if (helpTimer != null) {
			helpTimer.cancel();
		}
		// The clock views are stopped only here, not in onPause.
		analogClock.stop();
		digiClock.stop();
		hybridClock.stopTicking();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A purchase screen's result belongs to billing.
		if (billing != null && billing.handleActivityResult(requestCode, resultCode, data)) {
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
		// 2121: back from UserSettingActivity (SettingsLaunchListener). The broadcast makes the
		// widgets redraw with the new values; onResume applies the screen's own options next.
		if (requestCode == 2121) {
			// Same order as in onCreate: copy the values, then restart the services that read
			// them.
			saveUserOptions();
			restartServices();
			getApplicationContext().sendBroadcast(new Intent("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY"));
		}
	}

	/**
	 * Carries the settings screen's values (default preferences) into "USER_OPTION", where the
	 * services and widgets read them.
	 */
	void saveUserOptions() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences settings = getApplicationContext().getSharedPreferences("USER_OPTION", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// ListPreference values are stored as strings, hence parseInt; a missing key gives "1".
		editor.putInt("<OPMODE>", Integer.parseInt(prefs.getString("prefOperationMode", "1")));
		editor.putBoolean("<TOPCLOCK>", prefs.getBoolean("prefTopClock", false));
		editor.putInt("<TOPCLOCK_TRANS>", prefs.getInt("seekBarT", 50));
		editor.putInt("<TopClockType>", Integer.parseInt(prefs.getString("prefTopclockType", "1")));
		editor.putBoolean("<BATTERY_STATUS>", prefs.getBoolean("prefBatteryStatus", false));
		editor.putBoolean("<BATTERY_TEMP>", prefs.getBoolean("prefBatteryTemp", false));
		editor.putBoolean("<TEMPF>", prefs.getBoolean("prefTempF", false));
		editor.putBoolean("<HOUR>", prefs.getBoolean("prefHour24", false));
		editor.putInt("<WIDGET_TRANS>", prefs.getInt("prefWidgetTrans", 50));
		editor.putBoolean("<LOCATION_FIXED>", prefs.getBoolean("prefLocationFixed", false));
		// commit returns after the write, so the services restarted next read the new values.
		editor.commit();
	}

	/**
	 * The services read their options when they start; the settings screen stopped OverlayService.
	 */
	void restartServices() {
		Context ctx = getApplicationContext();
		Class<?>[] services = {TalkingService.class, ClockOnService.class, ClockService.class, OverlayService.class};
		for (Class<?> service : services) {
			// Stopping first makes each service start anew even if it was running; stopService on
			// a stopped service does nothing.
			ctx.stopService(new Intent(ctx, service));
			ctx.startService(new Intent(ctx, service));
		}
	}

	/**
	 * Reads this screen's own options and configures the three clock views with them.
	 */
	void applyOptions() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences settings = getApplicationContext().getSharedPreferences("USER_OPTION", Activity.MODE_PRIVATE);
		int faceType = Integer.parseInt(prefs.getString("prefAnaclockType", "2"));
		int dateFormat = Integer.parseInt(prefs.getString("prefDateFormat", "1"));
		showButtons = prefs.getBoolean("prefShowButton", true);
		// Multiplied as a long; for example, a stored 10 gives 10000 ms.
		autoHideMillis = prefs.getInt("prefAutoHideTime", 5) * 1000L;
		dualTime = prefs.getBoolean("prefDualTime", false);
		sleepMinutes = prefs.getInt("prefSleepMinutes", 0);

		use24Hour = settings.getBoolean("<HOUR>", false);
		boolean batteryTemp = settings.getBoolean("<BATTERY_TEMP>", false);
		boolean tempF = settings.getBoolean("<TEMPF>", false);
		int fontIndex = settings.getInt("<DFONT>", 1);
		int timeColor = settings.getInt("<PCT>", 0xFFFFD700);
		int dateColor = settings.getInt("<PCD>", 0xFFFFD700);
		int zoneColor = settings.getInt("<PCWT>", 0xFF0099FA);
		zoneId = settings.getString("<TZID>", "Asia/Seoul");
		zoneLabel = settings.getString("<TZCN>", "Home city");

		// Font 1 is the default typeface; 2 to 6 are the asset fonts, as in SetDigiFontActivity.
		Typeface typeface = Typeface.DEFAULT;
		if (fontIndex > 1) {
			// For example, fontIndex 2 maps to fontAssetPaths[0] and 6 to fontAssetPaths[4].
			typeface = Typeface.createFromAsset(getAssets(), formatter.fontAssetPaths[fontIndex - 2]);
		}

		DisplayMetrics metrics = new DisplayMetrics();
		// Current display size, so the clocks are sized for the orientation at this moment.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		float width = metrics.widthPixels;
		float height = metrics.heightPixels;

		analogClock.setSize(width, height);
		analogClock.configure(true, faceType, false);

		digiClock.setLayout(true, true, 0, 80, width, height);
		digiClock.setColors(timeColor, dateColor, zoneColor);
		digiClock.setDisplayOptions(typeface, false, use24Hour, dualTime, true, batteryTemp, tempF, dateFormat, languageIndex);
		// Must follow the dualTime and zone reads above, which updateZoneText uses.
		updateZoneText();

		hybridClock.setSize(width, height);
		hybridClock.setCityInfo(zoneId, zoneLabel);
		hybridClock.applyOptions(true, faceType, use24Hour, false, dualTime, true, batteryTemp, tempF, typeface,
				timeColor, dateColor, zoneColor, dateFormat, languageIndex);

		// Last, so only the selected view is made visible and refreshed with the new options.
		showClock();
	}

	/**
	 * Shows the clock view of clockMode and hides the other two.
	 */
	void showClock() {
		analogClock.setVisibility(clockMode == 1 ? View.VISIBLE : View.GONE);
		digiClock.setVisibility(clockMode == 2 ? View.VISIBLE : View.GONE);
		hybridClock.setVisibility(clockMode == 3 ? View.VISIBLE : View.GONE);
		// A mode outside 1 to 3 hides all three views and refreshes none.
		switch (clockMode) {
			case 1:
				refreshAnalogClock();
				break;
			case 2:
				updateDigitalTime();
				updateInfoLine();
				break;
			case 3:
				refreshHybridClock();
				break;
		}
	}

	void refreshAnalogClock() {
		analogClock.updateTime();
		analogClock.postInvalidate();
	}

	void updateDigitalTime() {
		digiClock.updateTime();
	}

	void updateInfoLine() {
		digiClock.postInvalidate();
	}

	/**
	 * The digital clock's extra line shows the second city (zone id and label) while dualTime is
	 * on.
	 */
	void updateZoneText() {
		if (dualTime) {
			digiClock.setTexts(new String[]{zoneId, "", ""}, new String[]{zoneLabel, "", ""});
		} else {
			digiClock.setTexts(new String[]{"", "", ""}, new String[]{"", "", ""});
		}
	}

	void refreshHybridClock() {
		hybridClock.updateTime();
		hybridClock.postInvalidate();
	}

	/**
	 * After the idle limit the screen is no longer kept on.
	 */
	void resetWindowFlags() {
		// Only the keep-on flag is cleared, so the screen follows the system timeout until
		// onResume sets the flag again.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Runs ClockRefreshTask every second on a Timer thread; postTick() brings each tick to the UI
	 * thread.
	 */
	void startTicker() {
		// Cancelling first keeps at most one Timer. A cancelled Timer can't be rescheduled, so a
		// new one is built.
		stopTicker();
		ticker = new Timer();
		// Delay 0 gives the first tick at once, then one every 1000 ms.
		ticker.schedule(new ClockRefreshTask(this), 0, 1000);
	}

	void stopTicker() {
		if (ticker != null) {
			ticker.cancel();
			ticker = null;
		}
	}

	void postTick() {
		// Timer callbacks run on the Timer's thread, and views may only be touched on the UI
		// thread.
		runOnUiThread(tickRunnable);
	}

	/**
	 * Shows or hides the three panels. Shown panels light the screen fully and hide again after
	 * autoHide milliseconds (PanelHideTimer).
	 */
	void setPanelVisible(boolean visible, long autoHide) {
		// Each call cancels the previous countdown, so showing the panels again restarts the full
		// autoHide delay instead of hiding at the old time.
		if (panelTimer != null) {
			panelTimer.cancel();
			panelTimer = null;
		}
		panelsVisible = visible;
		int visibility = visible ? View.VISIBLE : View.INVISIBLE;
		topLayout.setVisibility(visibility);
		changeLayout.setVisibility(visibility);
		bottomLayout.setVisibility(visibility);
		if (visible) {
			applyBrightness(brightness, true);
			// Counts down autoHide ms with a 1000 ms interval.
			panelTimer = new PanelHideTimer(this, autoHide, 1000);
			panelTimer.start();
		} else {
			// Hiding returns the window to the stored brightness level.
			applyBrightness(brightness, false);
		}
	}

	/**
	 * full lights the screen fully; otherwise the window takes level (BRIGHTNESS_OVERRIDE_NONE
	 * leaves the system's brightness).
	 */
	void applyBrightness(float level, boolean full) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (full) {
			params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		} else {
			params.screenBrightness = level;
		}
		// The change takes effect only once the attributes are set back on the window.
		getWindow().setAttributes(params);
	}

	/**
	 * Shows text in helpText for duration milliseconds.
	 */
	void showHelpText(String text, long duration, long interval) {
		// A new text cancels the old timer, so an earlier countdown can't clear it early.
		if (helpTimer != null) {
			helpTimer.cancel();
		}
		helpText.setText(text);
		helpText.setVisibility(View.VISIBLE);
		// onTick does nothing and only onFinish matters, so interval only sets how often the timer
		// wakes.
		helpTimer = new CountDownTimer(duration, interval) {
			public void onTick(long millisUntilFinished) {
			}
			public void onFinish() {
				clearHelpText();
			}
		}.start();
	}

	void clearHelpText() {
		if (helpTimer != null) {
			helpTimer.cancel();
			helpTimer = null;
		}
		helpText.setText("");
		helpText.setVisibility(View.INVISIBLE);
	}

	/**
	 * The dimmed look of the clock views and the compass; nightMode itself is left to the caller.
	 */
	void setNightMode(boolean on) {
		// Applies to all three views, hidden or not, so switching clockMode keeps the look.
		analogClock.setDarkMode(on);
		digiClock.setDarkMode(on);
		hybridClock.setDarkMode(on);
		if (on) {
			// 128 of 255 gives the compass about half opacity in night mode.
			compassImage.setImageAlpha(128);
		} else {
			compassImage.setImageAlpha(255);
		}
	}

	/**
	 * azimuth is the magnetic heading in degrees; a location fix turns it into true north.
	 */
	void updateCompass(float azimuth) {
		// Static last fix; null means the heading stays magnetic.
		Location fix = LocationUpdateListener.lastLocation;
		if (fix != null) {
			GeomagneticField field = new GeomagneticField((float) fix.getLatitude(), (float) fix.getLongitude(),
					(float) fix.getAltitude(), fix.getTime());
			// Declination is east-positive, so adding it turns the magnetic heading into true
			// north. For example, magnetic 100 with declination -8 gives 92.
			azimuth += field.getDeclination();
		}
		// Brings the value into 0 to 360: -90 becomes 270, and 45 stays 45.
		float heading = (azimuth + 360f) % 360f;
		// Turns the image opposite to the heading as the device turns.
		compassImage.setRotation(-heading);

		// Each direction array is read at indexes 0 to 7 only. For example, heading 350 gives
		// round(7.78) = 8, which % 8 wraps to 0. Heading 100 gives index 2.
		String[] directions;
		switch (languageIndex) {
			case 1:
				directions = formatter.compassDirectionsJa;
				break;
			case 2:
				directions = formatter.compassDirectionsKo;
				break;
			default:
				directions = formatter.compassDirectionsEn;
				break;
		}
		// Eight points of 45 degrees each, N centred on 0.
		compassText.setText(directions[Math.round(heading / 45f) % 8]);
	}

	boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null with no active network, which counts as not connected.
		return netInfo != null && netInfo.isConnected();
	}

	/**
	 * A result counts when it is a purchase (state 0) of one of this app's products.
	 */
	boolean isLicensed(LicenseResult result) {
		// Any state other than 0 is refused before the product id is looked at.
		if (result.getState() != 0) {
			return false;
		}
		String productId = result.getProductId();
		// Any of the three product ids counts, not just advanced.
		return productId.equals("advanced") || productId.equals("talking") || productId.equals("widget");
	}

	/**
	 * What the purchase unlocks here: the get-pro button goes and the seconds ticker shows (the
	 * caller starts it).
	 */
	void setAdvancedMode(boolean on) {
		advancedMode = on;
		if (on) {
			btnGetPro.setVisibility(View.GONE);
			timeText.setVisibility(View.VISIBLE);
			ampmText.setVisibility(View.VISIBLE);
		} else {
			// Turning off also stops a running ticker.
			stopTicker();
			btnGetPro.setVisibility(View.VISIBLE);
			timeText.setVisibility(View.INVISIBLE);
			ampmText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The manifest declares the eight widget providers disabled until a purchase.
	 */
	void enableWidgets() {
		PackageManager pm = getPackageManager();
		Class<?>[] widgets = {AnalogWidget22td.class, AnalogWidget22wd.class, DigiWidget11wd.class, DigiWidget11cd.class,
				DigiWidget11bwd.class, DigiWidget11bcd.class, DigiWidget22wd.class, DigiWidget22cd.class};
		for (Class<?> widget : widgets) {
			// DONT_KILL_APP keeps the app's process running while the components change state.
			pm.setComponentEnabledSetting(new ComponentName(getApplicationContext(), widget),
					PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
		}
	}

	/**
	 * Says what changed when the saved <VERSION_NUMBER> is below the app's version code.
	 */
	void showWhatsNew() {
		// Stays 0 if the package lookup fails, and 0 < 0 is false, so no dialog is shown then.
		int versionCode = 0;
		try {
			versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		SharedPreferences settings = getApplicationContext().getSharedPreferences("USER_OPTION", Activity.MODE_PRIVATE);
		// A fresh install has no saved number, reads 0 and so sees the dialog.
		if (settings.getInt("<VERSION_NUMBER>", 0) < versionCode) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getString(R.string.whats_new_title));
			builder.setMessage(getString(R.string.whats_new));
			// Only the positive button receives the editor and versionCode.
			builder.setPositiveButton(getString(R.string.txtok), new VersionDismissListener(this, settings.edit(), versionCode));
			builder.setNeutralButton(getString(R.string.close_btn), new EmptyDialogClickListener(this));
			builder.setNegativeButton(getString(R.string.later_btn), new DismissDialogListener(this));
			builder.create().show();
		}
	}
}

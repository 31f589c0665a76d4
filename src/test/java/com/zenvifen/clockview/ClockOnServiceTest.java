/*
 * Robolectric tests for when ClockOnService brings ClockView to the front. Each test stores an
 * operating mode under <OPMODE> in the USER_OPTION preferences, builds the service, sends
 * screen-off or power-connected broadcasts and then reads the next started activity. The shadow
 * ActivityManager's task list and a sticky battery broadcast set the top activity and the plug
 * state the service sees. As the tests show, mode 1 launches only while charging or on power
 * connection, mode 2 launches on screen off, and mode 3 makes the service stop at once.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ClockOnServiceTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A launcher on top by default, so the ClockView-already-on-top check does not block
		// launches.
		setTopActivity("com.android.launcher.Launcher");
		// EXTRA_PLUGGED of 0 means not on power; because the broadcast is sticky, a later battery
		// receiver registration gets it straight away.
		setPlugged(0);
	}

	/**
	 * Replaces the whole running-task list with one task whose top activity has the given class
	 * name.
	 */
	private void setTopActivity(String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("any", className);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}

	private void setPlugged(int plugged) {
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
	}

	private ClockOnService start(int opMode) {
		// The mode must be stored before the service is built on the next line, since the service
		// reads it while starting.
		app.getSharedPreferences("USER_OPTION", 0).edit().putInt("<OPMODE>", opMode).commit();
		// Flags 0 and start id 1 make this a single plain start.
		return Robolectric.buildService(ClockOnService.class).create().startCommand(0, 1).get();
	}

	private Intent send(String action) {
		app.sendBroadcast(new Intent(action));
		ShadowLooper.idleMainLooper();
		// Returns null when nothing was launched, and each call removes the intent it returns from
		// the queue.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void screenOffInMode2BringsClockViewUp() {
		ClockOnService service = start(2);
		Intent launch = send(Intent.ACTION_SCREEN_OFF);
		assertEquals(ClockView.class.getName(), launch.getComponent().getClassName());
		// A service context can only start an activity with FLAG_ACTIVITY_NEW_TASK.
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		// After a launch the service stops itself.
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void mode1LaunchesOnlyWhileCharging() {
		ClockOnService service = start(1);
		// Unplugged in mode 1, screen off starts nothing and the service keeps running.
		assertNull(send(Intent.ACTION_SCREEN_OFF));
		assertFalse(shadowOf(service).isStoppedBySelf());
		// USB power is enough, and the new sticky broadcast replaces the unplugged one.
		setPlugged(BatteryManager.BATTERY_PLUGGED_USB);
		assertEquals(ClockView.class.getName(), send(Intent.ACTION_SCREEN_OFF).getComponent().getClassName());
		assertTrue(shadowOf(service).isStoppedBySelf());
		// Power connection (ClockOnServicePowerReceiver) launches in mode 1 too.
		assertEquals(ClockView.class.getName(), send(Intent.ACTION_POWER_CONNECTED).getComponent().getClassName());
	}

	@Test
	public void noLaunchWhenClockViewOnTopInCallOrMode3() {
		start(2);
		// With ClockView already on top, screen off launches nothing.
		setTopActivity(ClockView.class.getName());
		assertNull(send(Intent.ACTION_SCREEN_OFF));
		setTopActivity("com.android.launcher.Launcher");
		// Power connection is ignored outside mode 1.
		assertNull(send(Intent.ACTION_POWER_CONNECTED));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_IN_CALL);
		// An in-call audio mode also blocks the launch, even with the launcher back on top.
		assertNull(send(Intent.ACTION_SCREEN_OFF));
	}

	@Test
	public void mode3StopsWithoutListening() {
		ClockOnService service = start(3);
		// Mode 3 stops during the start itself, so neither broadcast below launches anything.
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(send(Intent.ACTION_SCREEN_OFF));
		assertNull(send(Intent.ACTION_POWER_CONNECTED));
	}
}

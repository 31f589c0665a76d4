/*
 * Robolectric tests that count the widget refresh broadcasts ClockService sends and tell them
 * apart by the sender name put in the ClockService extra. One test checks that a start sends
 * exactly one refresh. The other checks that power-connected and minute-tick broadcasts each cause
 * one refresh while the service lives and none after it is destroyed.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

// The refresh broadcast reaches the widget receivers too: they need a widget host and the battery state.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
public class ClockServiceTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// A level of 80 on a scale of 100 gives the receivers a battery state they can read.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
	}

	/** Senders (the "ClockService" extra) of the widget refreshes broadcast since the last call. */
	private List<String> refreshes() {
		// Idling first delivers pending broadcasts, including those sent in reply, before the list
		// is read.
		ShadowLooper.idleMainLooper();
		List<String> senders = new ArrayList<>();
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// Only refresh broadcasts are counted, whatever else was sent.
			if ("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY".equals(i.getAction())) {
				senders.add(i.getStringExtra("ClockService"));
			}
		}
		// Clearing the list makes each call report only what happened since the previous one.
		shadowOf(app).clearBroadcastIntents();
		return senders;
	}

	private List<String> send(String action) {
		app.sendBroadcast(new Intent(action));
		return refreshes();
	}

	@Test
	public void startSendsWidgetUpdate() {
		Robolectric.buildService(ClockService.class).create().startCommand(0, 1);
		// Exactly one refresh, tagged onStartCommand, comes from a single start.
		assertEquals(List.of("onStartCommand"), refreshes());
	}

	@Test
	public void powerConnectionAndMinuteTickRefreshWidgetsOnceUntilDestroyed() {
		// Two starts followed by one refresh per broadcast show that a second start does not
		// register the receivers again.
		ServiceController<ClockService> controller = Robolectric.buildService(ClockService.class).create().startCommand(0, 1).startCommand(0, 2);
		// Throws away the refreshes caused by the two starts.
		refreshes();
		assertEquals(List.of("ClockServicePowerReceiver"), send(Intent.ACTION_POWER_CONNECTED));
		assertEquals(List.of("MinChangeReceiver"), send(Intent.ACTION_TIME_TICK));
		// Once destroyed, the service must no longer have its receivers registered, so both
		// broadcasts below cause no refresh.
		controller.destroy();
		assertEquals(List.of(), send(Intent.ACTION_POWER_CONNECTED));
		assertEquals(List.of(), send(Intent.ACTION_TIME_TICK));
	}
}

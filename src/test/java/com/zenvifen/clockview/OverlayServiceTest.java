/*
 * Tests the floating clock overlay that OverlayService adds through the WindowManager. Dragging
 * must clamp the window position to the screen and save it in preferences. Restarting must not add
 * a second window. A configuration change must pull a stored off-screen position back inside the
 * display. Preferences are written before each service is built because it reads them on start,
 * and the main looper is idled so posted work runs before view sizes are read.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverlayServiceTest {
	/**
	 * Dispatches one synthetic touch with a fixed down time; the event comes from
	 * MotionEvent.obtain's pool and is recycled after dispatch.
	 */
	private static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	@Test
	public void dragStaysOnScreen() {
		Application app = RuntimeEnvironment.getApplication();
		// A sticky battery level of 80 of 100 is present before the battery display is enabled.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		SharedPreferences prefs = app.getSharedPreferences("USER_OPTION", 0);
		// 2: the text clock with battery, 1: the analog clock.
		for (int type : new int[] {2, 1}) {
			// Both the text clock and the analog clock run through the same drag checks; only
			// <TopClockType> changes between the two passes.
			prefs.edit().putBoolean("<TOPCLOCK>", true).putBoolean("<BATTERY_STATUS>", true).putInt("<TopClockType>", type).commit();
			OverlayService service = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1).get();
			ShadowLooper.idleMainLooper();
			View view = type == 2 ? service.textView : service.analogClock;
			DisplayMetrics screen = new DisplayMetrics();
			service.windowManager.getDefaultDisplay().getMetrics(screen);
			touch(view, MotionEvent.ACTION_DOWN, 50, 50);
			// Moving ten screens past the start point forces clamping. The expected x is the
			// screen width minus the view width, so a 320 px screen and a 100 px view give 220.
			touch(view, MotionEvent.ACTION_MOVE, 50 + 10 * screen.widthPixels, 50 + 10 * screen.heightPixels);
			assertEquals("type " + type, screen.widthPixels - view.getWidth(), service.layoutParams.x);
			assertEquals("type " + type, screen.heightPixels - view.getHeight(), service.layoutParams.y);
			// The clamped x is also stored under <TCPARAX>, so the position survives a restart.
			assertEquals(service.layoutParams.x, prefs.getInt("<TCPARAX>", -1));
			// Moving ten screens the other way clamps both coordinates to 0.
			touch(view, MotionEvent.ACTION_MOVE, 50 - 10 * screen.widthPixels, 50 - 10 * screen.heightPixels);
			assertEquals("type " + type, 0, service.layoutParams.x);
			assertEquals("type " + type, 0, service.layoutParams.y);
			touch(view, MotionEvent.ACTION_UP, 0, 0);
		}
	}

	@Test
	public void restartKeepsOneOverlayAndRotationMovesItBackOnScreen() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		// Left far off the bottom right, as a rotation from a larger screen would leave it.
		app.getSharedPreferences("USER_OPTION", 0).edit().putBoolean("<TOPCLOCK>", true).putInt("<TopClockType>", 2)
				.putInt("<TCPARAX>", 100000).putInt("<TCPARAY>", 100000).commit();
		// Two start commands go to one service, and the window count below must stay at one.
		ServiceController<OverlayService> controller = Robolectric.buildService(OverlayService.class).create().startCommand(0, 1);
		controller.startCommand(0, 2);
		ShadowLooper.idleMainLooper();
		OverlayService service = controller.get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.windowManager);
		assertEquals(1, windows.getViews().size());

		// Passes a copy of the current configuration so the service re-reads the display and
		// re-clamps the stored 100000, 100000 position.
		service.onConfigurationChanged(new Configuration(service.getResources().getConfiguration()));
		DisplayMetrics screen = new DisplayMetrics();
		service.windowManager.getDefaultDisplay().getMetrics(screen);
		// What the window itself was last given, not just the service's copy.
		WindowManager.LayoutParams window = ReflectionHelpers.getField(service.textView.getViewRootImpl(), "mWindowAttributes");
		// The expected position is the bottom-right corner: screen size minus the text view's size
		// on each axis.
		assertEquals(screen.widthPixels - service.textView.getWidth(), window.x);
		assertEquals(screen.heightPixels - service.textView.getHeight(), window.y);
	}
}

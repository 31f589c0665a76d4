/*
 * Checks that when the settings screen returns to ClockView, the values it stored in the default
 * preferences land in USER_OPTION, the digital widget is redrawn in 24-hour time, and the overlay
 * service is restarted showing the text clock with the battery level. setUp posts a battery
 * broadcast, seeds a key and places one DigiWidget11wd through WidgetHostShadow. widgetBitmap
 * forces a widget refresh, and widgetShown reads the bitmap the host holds at that moment.
 * rendered draws the expected picture separately for a given time string, so the widget can be
 * compared pixel for pixel.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** ClockView carrying the settings screen's values into USER_OPTION, the services and the widgets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsResultTest {
	private Application app;
	private SharedPreferences options;
	private WidgetHostShadow host;
	/**
	 * Id the host gave the placed widget; every bitmap read below comes from this one widget's
	 * views.
	 */
	private int widget;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Sticky, so a receiver registered later still gets level 80 of 100; the overlay text
		// checked at the end depends on it.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		options = app.getSharedPreferences("USER_OPTION", 0);
		// Written before any activity starts, so ClockView finds the key already set.
		options.edit().putInt("<VERSION_NUMBER>", 1).commit();
		// Shadow.extract returns the WidgetHostShadow installed by @Config, which supplies
		// createWidget and getViewFor.
		host = Shadow.extract(AppWidgetManager.getInstance(app));
		widget = host.createWidget(DigiWidget11wd.class, R.layout.digitalwidgetlayout11wd);
	}

	private Bitmap widgetBitmap() {
		// The action ClockView sends to the widgets; idling the main looper delivers it, so the
		// provider has pushed new views before the image is read.
		app.sendBroadcast(new Intent("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY"));
		ShadowLooper.idleMainLooper();
		return widgetShown();
	}

	private Bitmap widgetShown() {
		// Reads the views last pushed for this widget; if no bitmap was pushed yet, the cast or
		// getBitmap fails.
		ImageView image = host.getViewFor(widget).findViewById(R.id.digiWidget);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	private Bitmap rendered(String time) {
		CompassAndDateFormatter renderer = new CompassAndDateFormatter();
		// Draws the expected widget picture for a time string with today's date and fixed colours
		// and sizes, for comparison with sameAs.
		return renderer.createTextBitmap(app, time, renderer.getLocalizedDate(0), 0xFFE6EEEF, 0xFFE6EEEF, 32, 24, 1);
	}

	@Test
	public void changedSettingsReachUserOptionOverlayAndWidgets() {
		ClockView clock = Robolectric.buildActivity(ClockView.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Taken before any setting changes, while <HOUR> is still unset.
		Bitmap twelveHour = widgetBitmap();

		clock.btnSettings.performClick();
		ShadowActivity.IntentForResult request = shadowOf(clock).getNextStartedActivityForResult();
		// The settings screen must be opened for a result under this code; receiveResult below
		// answers that same request.
		assertEquals(2121, request.requestCode);
		assertEquals(UserSettingActivity.class.getName(), request.intent.getComponent().getClassName());
		// Forget the services started on launch: those of the result are looked at below.
		while (shadowOf(app).getNextStartedService() != null) {
		}

		// What the settings screen stores when these are chosen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("prefOperationMode", "2")
				.putBoolean("prefTopClock", true).putString("prefTopclockType", "2")
				.putBoolean("prefBatteryStatus", true).putBoolean("prefHour24", true).commit();
		// The time is read before and after the result is handled, so a minute change during
		// handling still matches one of the two renders below.
		SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
		String before = hhmm.format(new Date());
		// RESULT_CANCELED with no data: the copying below must happen whatever the result code.
		shadowOf(clock).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		ShadowLooper.idleMainLooper();
		String after = hhmm.format(new Date());

		// The list value "2" arrives in USER_OPTION as the int 2; each setting is stored under its
		// bracketed key.
		assertEquals(2, options.getInt("<OPMODE>", 0));
		assertTrue(options.getBoolean("<TOPCLOCK>", false));
		assertEquals(2, options.getInt("<TopClockType>", 0));
		assertTrue(options.getBoolean("<BATTERY_STATUS>", false));
		assertTrue(options.getBoolean("<HOUR>", false));

		// The widget redrew with 24-hour time.
		Bitmap shown = widgetShown();
		// The picture differs only if the widget really redrew; the next check pins it to the
		// 24-hour text.
		assertFalse(shown.sameAs(twelveHour));
		assertTrue(shown.sameAs(rendered(before)) || shown.sameAs(rendered(after)));

		// The restarted top clock is the text clock with the battery level.
		Intent overlay = null;
		// Drains every service started by the result and keeps the last OverlayService intent.
		for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
			if (i.getComponent().getClassName().equals(OverlayService.class.getName())) {
				overlay = i;
			}
		}
		assertNotNull(overlay);
		// Builds the service from that intent and runs onStartCommand, so its views are added to
		// the shadowed window manager.
		OverlayService service = Robolectric.buildService(OverlayService.class, overlay).create().startCommand(0, 1).get();
		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		TextView shownText = null;
		for (View v : windows.getViews()) {
			// Identity check: only the service's own textView counts, not other views in the
			// window.
			if (v == service.textView) {
				shownText = (TextView) v;
			}
		}
		assertNotNull(shownText);
		// The text ends with the 80 percent from the sticky battery broadcast in setUp; on failure
		// the message shows the whole text.
		assertTrue(shownText.getText().toString(), shownText.getText().toString().endsWith("｜80%↓"));
	}
}

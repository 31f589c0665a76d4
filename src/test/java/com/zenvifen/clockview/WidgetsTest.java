/*
 * Covers eight widget providers through WidgetHostShadow; each table row pairs a provider with its
 * layout and the id of the view whose tap opens the app. One test delivers actions to every
 * provider directly and checks that its refresh alarm exists only while it has widgets. The other
 * places every widget in 12- and 24-hour mode and checks the pushed date text or bitmap. It also
 * checks the click intents, both after creation and after a refresh and a rebuild of the views.
 * takePushed reads a widget's content and blanks it, so each read proves a new push.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetHostShadow.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetsTest {
	/**
	 * Columns: provider class, widget layout, clickable view id; the tests read them as widget[0],
	 * [1] and [2].
	 */
	private static final Object[][] WIDGETS = {
		{AnalogWidget22td.class, R.layout.analogwidgetlayout22td, R.id.AnaWidget22td},
		{AnalogWidget22wd.class, R.layout.analogwidgetlayout22wd, R.id.AnaWidget22wd},
		{DigiWidget11wd.class, R.layout.digitalwidgetlayout11wd, R.id.DigiWidget11wd},
		{DigiWidget11cd.class, R.layout.digitalwidgetlayout11cd, R.id.DigiWidget11cd},
		{DigiWidget11bwd.class, R.layout.digitalwidgetlayout11bwd, R.id.DigiWidget11bwd},
		{DigiWidget11bcd.class, R.layout.digitalwidgetlayout11bcd, R.id.DigiWidget11bcd},
		{DigiWidget22wd.class, R.layout.digitalwidgetlayout22wd, R.id.DigiWidget22wd},
		{DigiWidget22cd.class, R.layout.digitalwidgetlayout22cd, R.id.DigiWidget22cd},
	};

	/** The date text (analog widgets) or the rendered bitmap (digital widgets) a widget shows; then blanks it. */
	private static Object takePushed(View root) {
		// Analog layouts have a txtDate view; when it is null, the digital branch reads the
		// digiWidget image instead.
		TextView date = root.findViewById(R.id.txtDate);
		if (date != null) {
			String text = date.getText().toString();
			// Blanking what was read means that, unless the provider pushes again, the next read
			// is an empty text or a null bitmap, which the asserts reject.
			date.setText("");
			return text;
		}
		ImageView image = root.findViewById(R.id.digiWidget);
		// A missing drawable yields null rather than a cast failure.
		Bitmap bitmap = image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
		image.setImageDrawable(null);
		return bitmap;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private WidgetHostShadow host;

	@Before
	public void setUp() {
		// Sticky level 80 of 100, for widgets that read the battery.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
		host = Shadow.extract(AppWidgetManager.getInstance(app));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void refreshAlarmRunsOnlyWhileTheProviderHasWidgets() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// As a device delivers them: each broadcast names the provider it reaches, a new instance each time.
		java.util.function.Consumer<String> broadcast = action -> {
			for (Object[] widget : WIDGETS) {
				Class<? extends BroadcastReceiver> provider = (Class<? extends BroadcastReceiver>) widget[0];
				// setClass gives the intent the provider's explicit component.
				ReflectionHelpers.callConstructor(provider).onReceive(app, new Intent(action).setClass(app, provider));
			}
		};
		String refresh = "com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY";
		broadcast.accept(refresh);
		// With no widget placed, a refresh schedules nothing.
		assertEquals("no widget placed", 0, alarms.getScheduledAlarms().size());

		for (Object[] widget : WIDGETS) {
			host.createWidget((Class<? extends android.appwidget.AppWidgetProvider>) widget[0], (Integer) widget[1]);
		}
		broadcast.accept(refresh);
		// One alarm per provider, eight in all, once each has a widget.
		assertEquals(WIDGETS.length, alarms.getScheduledAlarms().size());
		// The host disables a provider when its last widget is removed.
		broadcast.accept(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
		// The disable action cancels every one of them.
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void eachWidgetPushesItsViewsIn12And24Hour() {
		// The date as the analog widgets print it, in the default locale; the check assumes the
		// day does not change during the test.
		String today = new SimpleDateFormat("EE, MMM d", Locale.getDefault()).format(new Date());
		// Holds each widget's reading from the previous pass, so the 24-hour bitmap can be
		// compared with the 12-hour one at the same index.
		Object[] twelveHour = new Object[WIDGETS.length];
		for (boolean is24 : new boolean[] {false, true}) {
			// <HOUR> is set before the widgets are created, so their first push already uses it.
			app.getSharedPreferences("USER_OPTION", 0).edit().putBoolean("<HOUR>", is24).commit();
			int[] ids = new int[WIDGETS.length];
			for (int i = 0; i < WIDGETS.length; i++) {
				String name = ((Class<?>) WIDGETS[i][0]).getSimpleName();
				// The update action (onUpdate) pushes the views with the click that opens ClockView and starts ClockService.
				ids[i] = host.createWidget((Class<? extends android.appwidget.AppWidgetProvider>) WIDGETS[i][0], (Integer) WIDGETS[i][1]);
				// Read right after creation; taking it blanks the view, so the refresh below must
				// push again.
				Object shown = takePushed(host.getViewFor(ids[i]));
				assertNotNull(name, shown);
				if (shown instanceof String) {
					assertEquals(name, today, shown);
				}
				// One tap must start both ClockView and ClockService; each queue is checked for
				// its next entry.
				host.getViewFor(ids[i]).findViewById((Integer) WIDGETS[i][2]).performClick();
				assertEquals(name, ClockView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
				assertEquals(name, ClockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
			}
			// One refresh broadcast reaches every provider, which redraws all of its widgets.
			app.sendBroadcast(new Intent("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY"));
			ShadowLooper.idleMainLooper();
			for (int i = 0; i < WIDGETS.length; i++) {
				String name = ((Class<?>) WIDGETS[i][0]).getSimpleName();
				Object shown = takePushed(host.getViewFor(ids[i]));
				assertNotNull(name, shown);
				if (shown instanceof String) {
					assertEquals(name, today, shown);
				} else if (is24) {
					// Only in the 24-hour pass, against the bitmap kept from the 12-hour pass.
					assertFalse(name + " draws 12 and 24 hour alike", ((Bitmap) shown).sameAs((Bitmap) twelveHour[i]));
				}
				twelveHour[i] = shown;
				// A host that lays the widget out anew, as after a rotation, uses the views pushed last: the tap still opens ClockView.
				host.reconstructWidgetViewAsIfPhoneWasRotated(ids[i]);
				host.getViewFor(ids[i]).findViewById((Integer) WIDGETS[i][2]).performClick();
				Intent started = shadowOf(app).getNextStartedActivity();
				// A missing start becomes a null class name, so the assert names the failing
				// widget instead of throwing.
				assertEquals(name, ClockView.class.getName(), started == null ? null : started.getComponent().getClassName());
			}
		}
	}
}

/*
 * Keeps a home-screen widget showing a localized date, where a tap opens the ClockView activity. A
 * system update reaches onUpdate, which draws the widget and starts ClockService. The update
 * action that service broadcasts arrives in onReceive, which redraws the widget and sets an alarm
 * to send the same broadcast again 30 seconds later. Each such pass first cancels the previous
 * alarm and stops if this provider has no widgets. The alarm manager and pending intent are
 * static, so a later call can cancel the alarm set by an earlier one, and onDisabled cancels it
 * when the last widget is removed.
 */
package com.zenvifen.clockview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class AnalogWidget22td extends AppWidgetProvider {
	boolean widgetEnabled = false;
	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;
	
	/**
	 * Maps the device language to the index the formatter uses for the date text: Japanese gives
	 * 1, Korean gives 2, and any other language, for example English, gives 0.
	 */
	public static int getLanguageIndex(Context context)
	{
		String localeLang = context.getResources().getConfiguration().locale.getLanguage();
		int languageIndex = 0;
		if (localeLang.equals("ja"))
			languageIndex = 1;
		else
		if (localeLang.equals("ko"))
			languageIndex = 2;
		
		return languageIndex;
	}
	
	/**
	 * Acts only after onReceive has stored both handles; voiding the pending intent as well means
	 * the next getBroadcast call builds a new one.
	 */
	public void cancelAlarm() {
		if (alarmManager != null && alarmIntent != null) {
			alarmIntent.cancel();
			alarmManager.cancel(alarmIntent);
		}
	}
	
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// The last widget is gone, so the refresh alarm stops.
		cancelAlarm();
		
		widgetEnabled = false;
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);

		widgetEnabled = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The base class first routes the standard widget broadcasts to onUpdate, onEnabled and
		// the other callbacks, so only the custom update action is handled below.
		super.onReceive(context, intent);
		
		String action = intent.getAction();
		
		CompassAndDateFormatter formatter = new CompassAndDateFormatter();
		int languageIndex = getLanguageIndex(context);

		if (action.equals("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY")) {
			// The old alarm is cleared before the widget check, so the refresh cycle ends here
			// once no widget of this provider is left.
			cancelAlarm();
			// A provider with no widget left draws nothing and sets no next alarm.
			if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, AnalogWidget22td.class)).length == 0) return;
	        long now = System.currentTimeMillis();
			// An RTC alarm does not wake a sleeping device; a due alarm is delivered when the
			// device next wakes.
			long alarmTime = now+30000; //30sec
			int pIntentFlag = 0;
			
			// Reuse the received intent for the next alarm broadcast
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, pIntentFlag);
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			
			int alarmType = AlarmManager.RTC;
			alarmManager.set(alarmType, alarmTime, alarmIntent);

			if (!widgetEnabled)
				onEnabled(context);

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.analogwidgetlayout22td); 
			// This first push sends the bare layout to the ids carried in the intent, if it holds
			// any; the full update with tap action and date follows below.
			int[] widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			widgetManager.updateAppWidget(widgetIds, views);
			
			// Create an Intent to launch ClockView
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			views.setOnClickPendingIntent(R.id.AnaWidget22td, PendingIntent.getActivity(context, 0, launchIntent, 0));

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName thisWidget = new ComponentName(context.getPackageName(), AnalogWidget22td.class.getName());
			views.setTextViewText(R.id.txtDate, formatter.getLocalizedDate(languageIndex));
			
			// Pushing by component name updates every widget of this provider at once.
			appWidgetManager.updateAppWidget(thisWidget, views);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] allWidgetIds) {
		
		CompassAndDateFormatter formatter = new CompassAndDateFormatter();
		int languageIndex = getLanguageIndex(context);

		if (!widgetEnabled)
			onEnabled(context);
		
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.analogwidgetlayout22td); 
			// Create an Intent to launch ClockView
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		views.setOnClickPendingIntent(R.id.AnaWidget22td, PendingIntent.getActivity(context, 0, intent, 0));

		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context.getPackageName(), AnalogWidget22td.class.getName());
		views.setTextViewText(R.id.txtDate, formatter.getLocalizedDate(languageIndex));
		
		widgetManager.updateAppWidget(thisWidget, views);
		
		// Starting ClockService makes it send the update action, which brings the onReceive pass
		// and its 30-second alarm.
		context.startService(new Intent(context, ClockService.class));
	}
}

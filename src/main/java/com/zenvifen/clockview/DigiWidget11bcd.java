/*
 * Draws a small digital clock widget as a bitmap that holds the time and a battery line with
 * charge percent, charge direction and battery temperature. Its font, 12- or 24-hour mode, colours
 * and temperature unit come from the USER_OPTION preferences. onUpdate draws it and starts
 * ClockService, whose update broadcast reaches onReceive; there the widget is redrawn, and an
 * alarm is set to resend the same intent 30 seconds later. Each pass cancels the previous alarm
 * first and returns early if this provider has no widgets. The static alarm handles let a later
 * call cancel an earlier alarm, and onDisabled cancels it once the last widget is removed. Battery
 * data is read from the sticky battery broadcast on each redraw.
 */
package com.zenvifen.clockview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Build;
import android.widget.RemoteViews;

public class DigiWidget11bcd extends AppWidgetProvider {
	boolean widgetEnabled = false;
	CompassAndDateFormatter formatter = new CompassAndDateFormatter();
	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;

	/**
	 * Integer division turns a reading of 312 into 31 Celsius; Fahrenheit then computes 1.8 * 31 +
	 * 32 = 87.8, rounded to 88. A missing extra reads as 0.
	 */
	private int getTemperature(Context context, boolean fahrenheit){
		Intent intentBattery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int temp = intentBattery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
		// Battery temperature is reported in tenths of a degree Celsius
		int celsius = Math.round(temp / 10);
		if(fahrenheit){
			//Degrees Fahrenheit = Degrees Celsius * 1.8 + 32
			return (int) Math.round(1.8 * celsius + 32);
		}else{
			return celsius;
		}
	}
	
	/**
	 * Japanese maps to 1, Korean to 2 and any other language to 0; a nonzero index puts the AM/PM
	 * text before the time.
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
	 * Returns the charge as a fraction of the scale, for example level 57 of scale 100 gives 0.57;
	 * a missing level, or a scale of zero or less, gives -1.
	 */
	private double getBatteryLevel(Context context) {
		Intent batteryIntent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		return (level >= 0 && scale > 0) ?
		level / scale : -1;	    
	}

	/**
	 * Acts only after onReceive has stored both handles; voiding the pending intent too means the
	 * next getBroadcast call builds a new one.
	 */
	public void cancelAlarm() {
		if (alarmManager != null && alarmIntent != null) {
			alarmIntent.cancel();
			alarmManager.cancel(alarmIntent);
		}
	}

	/**
	 * Same plug check as ClockOnService: AC or USB counts, and wireless counts only above Jelly
	 * Bean.
	 */
	public boolean isPluggedIn(Context context) {
		Intent intent = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		boolean acCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC;
		boolean usbCharging = plugged == BatteryManager.BATTERY_PLUGGED_USB;
		boolean wirelessCharging = plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

		return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ? acCharging || usbCharging || wirelessCharging : acCharging || usbCharging;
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
		// The base class dispatches the standard widget broadcasts to onUpdate and the other
		// callbacks first; only the custom update action is handled here.
		super.onReceive(context, intent);
		
		String action = intent.getAction();
		// Options are read on every broadcast, so a change to the saved font, hour mode, colours
		// or unit shows at the next redraw; both colours share one default.
		SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
		int digifontIndex = sharedPref.getInt("<DFONT>", 1);
		boolean is24hrs = sharedPref.getBoolean("<HOUR>", false); //true if 24hrs, false if ampm
		int pctColor = sharedPref.getInt("<PCT>", 0xFFFFD700);
		int pcdColor = sharedPref.getInt("<PCD>", 0xFFFFD700);
		boolean tempFahrenheit = sharedPref.getBoolean("<TEMPF>", false); //for temparature unit f or c

		int languageIndex = getLanguageIndex(context);

		if (action.equals("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY")) {
			// Clearing the old alarm before the widget check means the refresh cycle ends once no
			// widget of this provider is left.
			cancelAlarm();
			// A provider with no widget left draws nothing and sets no next alarm.
			if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DigiWidget11bcd.class)).length == 0) return;
	        long now = System.currentTimeMillis();
			// An RTC alarm does not wake a sleeping device; a due one is delivered when the device
			// next wakes.
			long alarmTime = now+30000; //30sec
			int pIntentFlag = 0;
			
			// Reuse the received intent for the next alarm broadcast
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, pIntentFlag);
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			
			int alarmType = AlarmManager.RTC;
			alarmManager.set(alarmType, alarmTime, alarmIntent);

			if (!widgetEnabled)
				onEnabled(context);

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.digitalwidgetlayout11bcd); 
			// The full update replaces the views, so the tap that opens ClockView is set again.
			Intent launchIntent = new Intent(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			views.setOnClickPendingIntent(R.id.DigiWidget11bcd, PendingIntent.getActivity(context, 0, launchIntent, 0));

			// This first push sends the layout with only its tap action to the ids in the intent,
			// if it holds any; the push at the end covers every widget of this provider.
			int[] widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
			AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
			widgetManager.updateAppWidget(widgetIds, views);

			String timeText = "";
			String batteryText = "";
			// In 24-hour mode an hour reading of 24 is written as 00, giving 00:07 at seven
			// minutes past; other hours use the kk:mm pattern.
			if (is24hrs){
				if (Integer.parseInt(formatter.formatDate("kk")) == 24) {
					timeText = "00:" + formatter.formatDate("mm");
				} else {
					timeText = formatter.formatDate("kk:mm");
				}
				
			} else {
				// In 12-hour mode Japanese and Korean put the AM/PM text before the time and
				// others put it after; an hour reading of 24 is written as 0, for example 0:07.
				if (languageIndex > 0) {
					if (Integer.parseInt(formatter.formatDate("kk")) == 24) {
						timeText = formatter.formatDate("aa")+" 0:"+formatter.formatDate("mm");
					} else {
						timeText = formatter.formatDate("aa h:mm");
					}
					
				} else {
					if (Integer.parseInt(formatter.formatDate("kk")) == 24) {
						timeText = "0:"+formatter.formatDate("mm")+formatter.formatDate(" aa");
					} else {
						timeText = formatter.formatDate("h:mm aa");
					}
				}
			}

			double batLevel = getBatteryLevel(context);
			// A fraction of 0.574 becomes 57.4 and rounds to 57.
			int percent = (int)(Math.round(batLevel*100));
			String chargeArrow;
			if (isPluggedIn(context)) {
				chargeArrow = "\u2191"; //"Charging"
			} else {
				chargeArrow = "\u2193"; //"Discharging"
			}
			
			
			// For 57 percent, unplugged and 31 degrees, this yields 57%, the down arrow, 31 and
			// the Celsius sign.
			if(tempFahrenheit){
				batteryText = percent + "%"+chargeArrow+getTemperature(context, true)+"\u2109";
			}else{
				batteryText = percent + "%"+chargeArrow+getTemperature(context, false)+"\u2103";
			}

			//Make the bitmap here to output as an ImageView
			Bitmap myBitmap;

			// The time and battery lines, each with its own colour, are rendered together into one
			// bitmap in the chosen font and set on the widget's image view.
			myBitmap = formatter.createTextBitmap(context, timeText, batteryText, pctColor, pcdColor, 32f, 24f, digifontIndex);
			
			views.setImageViewBitmap(R.id.digiWidget,myBitmap);			
			
			
			
			//Target the appropriate widget(s)
			ComponentName thisWidget = new ComponentName(context.getPackageName(), DigiWidget11bcd.class.getName());
			
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			appWidgetManager.updateAppWidget(thisWidget, views);
		}
	}

	/**
	 * Builds the same time and battery image as onReceive but sets no alarm; starting ClockService
	 * at the end brings the update broadcast that begins the 30-second refresh cycle.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] allWidgetIds) {
		SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
		int digifontIndex = sharedPref.getInt("<DFONT>", 1);
		boolean is24hrs = sharedPref.getBoolean("<HOUR>", false); //true if 24hrs, false if ampm
		int pctColor = sharedPref.getInt("<PCT>", 0xFFFFD700);
		int pcdColor = sharedPref.getInt("<PCD>", 0xFFFFD700);
		boolean tempFahrenheit = sharedPref.getBoolean("<TEMPF>", false); //for temparature unit f or c

		int languageIndex = getLanguageIndex(context);
		
		if (!widgetEnabled)
			onEnabled(context);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.digitalwidgetlayout11bcd); 

			// Create an Intent to launch ClockView
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		views.setOnClickPendingIntent(R.id.DigiWidget11bcd, PendingIntent.getActivity(context, 0, intent, 0));

		String timeText = "";
		String batteryText = "";
		if (is24hrs){
			if (Integer.parseInt(formatter.formatDate("kk")) == 24) {
				timeText = "00:" + formatter.formatDate("mm");
			} else {
				timeText = formatter.formatDate("kk:mm");
			}
			
		} else {
			if (languageIndex > 0) {
				if (Integer.parseInt(formatter.formatDate("kk")) == 24) {
					timeText = formatter.formatDate("aa")+" 0:"+formatter.formatDate("mm");
				} else {
					timeText = formatter.formatDate("aa h:mm");
				}
				
			} else {
				if (Integer.parseInt(formatter.formatDate("kk")) == 24) {
					timeText = "0:"+formatter.formatDate("mm")+formatter.formatDate(" aa");
				} else {
					timeText = formatter.formatDate("h:mm aa");
				}
			}
		}

		double batLevel = getBatteryLevel(context);
		int percent = (int)(Math.round(batLevel*100));
		String chargeArrow;
		if (isPluggedIn(context)) {
			chargeArrow = "\u2191"; //"Charging"
		} else {
			chargeArrow = "\u2193"; //"Discharging"
		}
		
		
		if(tempFahrenheit){
			batteryText = percent + "%"+chargeArrow+getTemperature(context, true)+"\u2109";
		}else{
			batteryText = percent + "%"+chargeArrow+getTemperature(context, false)+"\u2103";
		}

		//Make the bitmap here to output as an ImageView
		Bitmap myBitmap;

		myBitmap = formatter.createTextBitmap(context, timeText, batteryText, pctColor, pcdColor, 32f, 24f, digifontIndex);
		
		views.setImageViewBitmap(R.id.digiWidget,myBitmap);			
		
		
		//Target the appropriate widget(s)
		ComponentName thisWidget = new ComponentName(context.getPackageName(), DigiWidget11bcd.class.getName());
		
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		widgetManager.updateAppWidget(thisWidget, views);

		context.startService(new Intent(context, ClockService.class));
	}
}

/*
 * Draws a home-screen clock widget that shows the time plus battery charge, a charging arrow and
 * battery temperature, all rendered into one bitmap by CompassAndDateFormatter. onUpdate draws
 * once and starts ClockService. onReceive reacts only to the MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY
 * broadcast: it redraws and re-arms an RTC alarm that resends that same broadcast 30 seconds
 * later, so the widget keeps refreshing itself. The static alarm fields link that loop to
 * cancelAlarm, which onDisabled and every new cycle call first. Both drawing paths read the same
 * USER_OPTION preferences and build the same text.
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
import android.os.BatteryManager;
import android.os.Build;
import android.widget.RemoteViews;

public class DigiWidget11bwd extends AppWidgetProvider {

	/**
	 * Static, so every instance of this provider in the process shares one alarm. onReceive stores
	 * the alarm here and cancelAlarm reaches it through these fields, even if a different instance
	 * set it.
	 */
	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;	
	/**
	 * Turns date patterns into text and text into the widget bitmap; both drawing paths share it.
	 */
	CompassAndDateFormatter renderer = new CompassAndDateFormatter();
	/**
	 * Set by onEnabled and cleared by onDisabled; both drawing paths call onEnabled while it is
	 * false.
	 */
	boolean enabled=false;

	
	/**
	 * Reads the sticky battery broadcast and returns whole degrees. The extra is in tenths of a
	 * degree Celsius and defaults to 0. The integer division by 10 happens before rounding, so 315
	 * gives 31 Celsius, and in Fahrenheit 31 × 1.8 + 32 = 87.8 rounds to 88.
	 */
	private int getBatteryTemperature(Context context, boolean fahrenheit){
			
	    // A null receiver registers nothing; the call only returns the last sticky
	    // ACTION_BATTERY_CHANGED intent.
	    Intent batteryIntent = context.getApplicationContext().registerReceiver(null, 
	    		new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	
	    int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
	    
	    if(!fahrenheit)
	        return Math.round(temp/10);
	    else 
	        return (int)(Math.round((temp/10)*1.8+32));
	}
	
    /**
     * Maps the locale's language to 1 for Japanese, 2 for Korean and 0 for all others. Callers
     * only test for a value above 0, which puts the AM/PM marker before the time.
     */
    public static int getLanguageCode(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        if (language.equals("ja")) return 1;
        else if (language.equals("ko")) return 2;
        else return 0;
    }	
	
	
	
	
	/**
	 * Returns the charge as a fraction, for example 45 / 100 = 0.45. It returns -1 when the level
	 * or scale extra is missing or the scale is not positive, and that check also keeps the
	 * division away from zero.
	 */
	private double getBatteryLevel(Context context){
		
		double percentage = -1;
		
		Intent batteryIntent = context.getApplicationContext().registerReceiver(null, 
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
		int rawLevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
	    int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
	    if(rawLevel >= 0 && scale > 0)
	        percentage = (double)rawLevel/scale;
		
		return percentage;
	}
	
    /**
     * Cancels the PendingIntent itself and also removes it from AlarmManager, so the pending
     * 30-second broadcast neither fires nor can be reused. Does nothing before the first alarm has
     * been set.
     */
    public void cancelAlarm() {
    	
    	 if(alarmManager!= null && alarmIntent!=null)  {
	    	    alarmIntent.cancel();
	    	    alarmManager.cancel(alarmIntent);
    	 }
    	}	
	
	public boolean isPluggedIn(Context context)
	{                
		boolean wirelessSupported = false;
		// BATTERY_PLUGGED_WIRELESS exists only from API 17, so it is tested only above JELLY_BEAN
		// (API 16).
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
			wirelessSupported = true;

	            Intent batteryIntent = context.getApplicationContext().registerReceiver(null, 
	            		new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	    // A missing extra gives -1, which matches no plug type, so the device counts as unplugged.
	    int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

	    boolean isPlugged = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB;
	    
	    if (wirelessSupported)
	    	  isPlugged = isPlugged || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;

		return isPlugged;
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
		enabled = false;
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		this.enabled = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);
		final String action = intent.getAction();
		// Mode 0 is private mode. When a key is unset the defaults are font 1, a 12-hour clock and
		// Celsius.
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("USER_OPTION", 0);	
		int selectedFont = prefs.getInt("<DFONT>", 1); 
		boolean is24h=prefs.getBoolean("<HOUR>", false);
		boolean useFahrenheit=prefs.getBoolean("<TEMPF>", false);
        boolean isIdeographic = getLanguageCode(context) > 0;

		// Only this self-scheduled action redraws here. The base class call above already
		// dispatched the standard widget broadcasts to onUpdate, onEnabled and the rest.
		if (action.equals("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY")) {
			// cancel if already existed
			cancelAlarm();  
			// A provider with no widget left draws nothing and sets no next alarm.
			if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DigiWidget11bwd.class)).length == 0) return;
			// The next redraw is set 30 seconds out with the very intent just received, so when it
			// fires this branch runs again. RTC does not wake a sleeping device, so refreshes
			// pause until the device is awake.
			long time = System.currentTimeMillis() + 30000;  
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);  
			alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);  
			alarmManager.set(AlarmManager.RTC, time, alarmIntent); 	
			
			if(!enabled)
				onEnabled(context);
			
		    RemoteViews views;
		    AppWidgetManager appWidgetManager;
		    ComponentName thisWidget;

		    appWidgetManager = AppWidgetManager.getInstance(context);
		    views = new RemoteViews(context.getPackageName(), R.layout.digitalwidgetlayout11bwd);
		    // The full update replaces the views, so the tap that opens ClockView is set again.
		    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		    launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
		    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    views.setOnClickPendingIntent(R.id.DigiWidget11bwd, PendingIntent.getActivity(context, 0, launchIntent, 0));
		    // Pushes the click handler to the widget ids carried in the broadcast before the time
		    // is drawn. The same views object later goes to every widget of this provider.
		    appWidgetManager.updateAppWidget(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), views);	
		    
			// In 24-hour mode an hour of 24 from "kk" is treated as midnight and shown as 00, so
			// 00:05 instead of 24:05. In 12-hour mode Japanese and Korean put the marker first and
			// other languages put it last: 13:05 gives "1:05 PM" in English.
			String timeText;
			if(is24h)
			{
	   		    int curHour = Integer.parseInt(renderer.formatDate("kk"));
	   			if (curHour == 24) timeText="00:"+renderer.formatDate("mm");
	   	    	else                timeText=renderer.formatDate("kk:mm");
			}
			else
			// The midnight hour shows as 0, as onUpdate shows it.
	   	    	if(isIdeographic)
	        		if (Integer.parseInt(renderer.formatDate("kk")) == 24)
	        			timeText=renderer.formatDate("aa")+" 0:"+renderer.formatDate("mm");
	        		else
	        			timeText=renderer.formatDate("aa h:mm");
	        	else
	        		if (Integer.parseInt(renderer.formatDate("kk")) == 24)
	        			timeText="0:"+renderer.formatDate("mm")+renderer.formatDate(" aa");
	        		else
	        			timeText=renderer.formatDate("h:mm aa");
	
			//battery level
			int batteryPercent = (int) Math.round(getBatteryLevel(context)*100);
			// The percent is rounded from the fraction, so 0.45 gives 45. The arrow points up
			// while charging, so a finished line reads like "45%↑31℃".
			String chargeArrow="↓";
			if(isPluggedIn(context))chargeArrow="↑";
			String info="";
			if(useFahrenheit)
				info = Integer.toString(batteryPercent)+"%"+chargeArrow+getBatteryTemperature(context,true)+"℉";
			else
				info = Integer.toString(batteryPercent)+"%"+chargeArrow+getBatteryTemperature(context,false)+"℃";				
			
			// Uses the same colors and size arguments as onUpdate, so both paths draw alike; the
			// last argument is the font chosen in preferences.
			views.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context, timeText, info, 0xFFE6EEEF, 0xFFE6EEEF, 32, 24, selectedFont));
	
			// Instruct the widget manager to update the widget
			appWidgetManager = AppWidgetManager.getInstance(context);
			thisWidget = new ComponentName(context.getPackageName(), DigiWidget11bwd.class.getName());	
		    // Sends the finished bitmap to every widget instance of this provider at once.
		    appWidgetManager.updateAppWidget(thisWidget, views);            		
		}
	}	

	
	/**
	 * Called by the system for periodic and new-widget updates. It builds the same views as the
	 * timed branch of onReceive, but it neither cancels nor sets the 30-second alarm.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("USER_OPTION", 0);	
		int selectedFont = prefs.getInt("<DFONT>", 1); 
		boolean is24h=prefs.getBoolean("<HOUR>", false);
		boolean useFahrenheit=prefs.getBoolean("<TEMPF>", false);
        boolean isIdeographic = getLanguageCode(context) > 0;
		
		if(!enabled)
			onEnabled(context);
		
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.digitalwidgetlayout11bwd);
		
		// The tap opens the ClockView launcher activity. FLAG_ACTIVITY_NEW_TASK is needed because
		// the widget starts the activity from outside any activity.
		Intent activityIntent = new Intent(Intent.ACTION_MAIN);
		activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		activityIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
		activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
	    views.setOnClickPendingIntent(R.id.DigiWidget11bwd, launchPendingIntent);
		
		String timeText;
		// Same time rules as onReceive: the midnight hour shows as 00 in 24-hour mode and as 0 in
		// 12-hour mode, for example "0:05 AM".
		if(is24h)
		{
   		    int curHour = Integer.parseInt(renderer.formatDate("kk"));
   			if (curHour == 24) timeText="00:"+renderer.formatDate("mm");
   	    	else                timeText=renderer.formatDate("kk:mm");
		}
		else
   	    	if(isIdeographic)
   	    		if (Integer.parseInt(renderer.formatDate("kk")) == 24)
            	timeText=renderer.formatDate("aa")+" 0:"+renderer.formatDate("mm");
			else
				timeText=renderer.formatDate("aa h:mm");
        	else
            	if (Integer.parseInt(renderer.formatDate("kk")) == 24)
                	timeText="0:"+renderer.formatDate("mm")+renderer.formatDate(" aa");
    			else
    				timeText=renderer.formatDate("h:mm aa");

		//battery level
		int batteryPercent = (int) Math.round(getBatteryLevel(context)*100);
		String chargeArrow="↓";
		if(isPluggedIn(context))chargeArrow="↑";
		String info="";
		if(useFahrenheit)
			info = Integer.toString(batteryPercent)+"%"+chargeArrow+getBatteryTemperature(context,true)+"℉";
		else
			info = Integer.toString(batteryPercent)+"%"+chargeArrow+getBatteryTemperature(context,false)+"℃";				
		
		views.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context, timeText, info, 0xFFE6EEEF, 0xFFE6EEEF, 32, 24, selectedFont));

		// Instruct the widget manager to update the widget
		ComponentName thisWidget = new ComponentName(context.getPackageName(), DigiWidget11bwd.class.getName());
		AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, views);
		context.startService(new Intent(context, ClockService.class));
	}
}

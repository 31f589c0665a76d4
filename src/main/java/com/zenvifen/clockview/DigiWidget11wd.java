/*
 * Draws a home-screen clock widget that shows the time over a localized date line in one fixed
 * light color, rendered as a bitmap by CompassAndDateFormatter. onUpdate draws once and starts
 * ClockService. onReceive acts only on the MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY broadcast: it
 * redraws and sets an RTC alarm that resends that broadcast 30 seconds later, which keeps the
 * refresh loop going. The static alarm fields let cancelAlarm stop that loop from onDisabled or at
 * the start of each cycle. Both paths read the USER_OPTION preferences for font and hour format.
 */
package com.zenvifen.clockview;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

public class DigiWidget11wd extends AppWidgetProvider {

        /**
         * Static, so every instance of this provider in the process sees the single alarm that
         * onReceive set and cancelAlarm removes.
         */
        private static AlarmManager alarmManager;
        private static PendingIntent alarmIntent;       
        /**
         * Shared by both drawing paths for the date text, the time patterns and the bitmap.
         */
        CompassAndDateFormatter renderer = new CompassAndDateFormatter();
        /**
         * Set by onEnabled and cleared by onDisabled; the drawing paths call onEnabled while it is
         * false.
         */
        boolean enabled=false;
    	
        /**
         * Maps the locale's language to 1 for Japanese, 2 for Korean and 0 for all others. The
         * value selects the date text, and any value above 0 moves the AM/PM marker in front of
         * the time.
         */
        public static int getLanguageCode(Context context) {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (language.equals("ja")) return 1;
            else if (language.equals("ko")) return 2;
            else return 0;
        }       
        
        /**
         * Cancels the PendingIntent and also removes it from AlarmManager, so no further 30-second
         * broadcast arrives. Does nothing before the first alarm has been set.
         */
        public void cancelAlarm() {
            
             if(alarmManager!= null && alarmIntent!=null)  {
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
        
                // Mode 0 is private mode. When a key is unset the defaults are font 1 and a
                // 12-hour clock; this widget reads no color keys.
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("USER_OPTION", 0);       
                int selectedFont = prefs.getInt("<DFONT>", 1);   
                boolean is24h=prefs.getBoolean("<HOUR>", false);      
                int languageCode = getLanguageCode(context);
                boolean isIdeographic = languageCode > 0;

                // Only this self-scheduled action redraws here. The base class call above already
                // dispatched the standard widget broadcasts.
                if (action.equals("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY")) {
                        // cancel if already existed
                        cancelAlarm();  
                        // A provider with no widget left draws nothing and sets no next alarm.
                        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DigiWidget11wd.class)).length == 0) return;
                        // Schedules the same intent 30 seconds ahead, so this branch repeats on
                        // every alarm. RTC alarms wait while the device sleeps instead of waking
                        // it.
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
                    views = new RemoteViews(context.getPackageName(), R.layout.digitalwidgetlayout11wd);
                    // The full update replaces the views, so the tap that opens ClockView is set again.
                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    views.setOnClickPendingIntent(R.id.DigiWidget11wd, PendingIntent.getActivity(context, 0, launchIntent, 0));
                    // Sets the click handler on the widget ids carried in the broadcast. The time
                    // bitmap is added to the same views afterwards and sent to every widget of
                    // this provider.
                    appWidgetManager.updateAppWidget(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), views);        
                    
                        // The date line and the time layout both follow the same language code.
                        String localizedDate=renderer.getLocalizedDate(languageCode);
                        // An hour of 24 from "kk" is treated as midnight: 24-hour mode shows 00:05
                        // and 12-hour mode shows "0:05 AM". Otherwise Japanese and Korean put the
                        // marker first, and other languages produce "1:05 PM" for 13:05.
                        String timeText;
                        if(is24h)
                        {
                            int curHour = Integer.parseInt(renderer.formatDate("kk"));
                            if (curHour == 24) timeText="00:"+renderer.formatDate("mm");
                            else                 timeText=renderer.formatDate("kk:mm");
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
                        // Time and date share one fixed light color here; the size arguments and
                        // the chosen font match onUpdate, so both paths draw alike.
                        views.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context, timeText, localizedDate, 0xFFE6EEEF, 0xFFE6EEEF, 32, 24, selectedFont));
        
                        // Instruct the widget manager to update the widget
                        appWidgetManager = AppWidgetManager.getInstance(context);
                        thisWidget = new ComponentName(context.getPackageName(), DigiWidget11wd.class.getName());        
                    // Sends the finished bitmap to every widget of this provider.
                    appWidgetManager.updateAppWidget(thisWidget, views);            		                   	
                }
        }       

 
        /**
         * Called by the system for periodic and new-widget updates. It renders what onReceive
         * renders, but it neither cancels nor sets the 30-second alarm.
         */
        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                        int[] appWidgetIds) {
                
				SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("USER_OPTION", 0);       
				int selectedFont = prefs.getInt("<DFONT>", 1);
				boolean is24h=prefs.getBoolean("<HOUR>", false);
                int languageCode = getLanguageCode(context);
                boolean isIdeographic = languageCode > 0;

                if(!enabled)
                        onEnabled(context);
                
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.digitalwidgetlayout11wd);
                
                // The tap opens the ClockView launcher activity in a new task, which a start from
                // outside any activity requires.
                Intent activityIntent = new Intent(Intent.ACTION_MAIN);
                activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                activityIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
            views.setOnClickPendingIntent(R.id.DigiWidget11wd, launchPendingIntent);
                
                String localizedDate=renderer.getLocalizedDate(languageCode);
                String timeText;
                // Same rules as onReceive: 00 for the midnight hour in 24-hour mode, and 0 with
                // the marker in 12-hour mode.
                if(is24h)
                {
                    int curHour = Integer.parseInt(renderer.formatDate("kk"));
                    if (curHour == 24) timeText="00:"+renderer.formatDate("mm");
                        else                 timeText=renderer.formatDate("kk:mm");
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

                views.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context, timeText, localizedDate, 0xFFE6EEEF, 0xFFE6EEEF, 32, 24, selectedFont));

                // Instruct the widget manager to update the widget
                ComponentName thisWidget = new ComponentName(context.getPackageName(), DigiWidget11wd.class.getName());
                AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, views);
                context.startService(new Intent(context, ClockService.class));
        }
}

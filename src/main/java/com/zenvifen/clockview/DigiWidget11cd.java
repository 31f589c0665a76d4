/*
 * Draws a home-screen clock widget that shows the time over a localized date line, in two colors
 * taken from preferences, rendered as one bitmap by CompassAndDateFormatter. onUpdate draws once
 * and starts ClockService. onReceive handles only the MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY
 * broadcast: it redraws and re-arms an RTC alarm that resends that broadcast 30 seconds later. The
 * cycle stops when onDisabled cancels the alarm or when a cycle finds no widgets left. The static
 * alarm fields tie the scheduling to cancelAlarm, and both drawing paths read the same USER_OPTION
 * preferences.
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

public class DigiWidget11cd extends AppWidgetProvider {

        /**
         * Static, so every instance of this provider in the process shares one alarm. onReceive
         * stores the alarm here and cancelAlarm reaches it through these fields.
         */
        private static AlarmManager alarmManager;
        private static PendingIntent alarmIntent;       
        /**
         * Produces the date text, formats time patterns and draws the final bitmap for both paths.
         */
        CompassAndDateFormatter renderer = new CompassAndDateFormatter();
        /**
         * Set by onEnabled and cleared by onDisabled; the drawing paths call onEnabled while it is
         * false.
         */
        boolean enabled=false;

        /**
         * Maps the locale's language to 1 for Japanese, 2 for Korean and 0 for all others. The
         * code uses it both to choose the date text and, through a value above 0, to put the AM/PM
         * marker first.
         */
        public static int getLanguageCode(Context context) {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (language.equals("ja")) return 1;
            else if (language.equals("ko")) return 2;
            else return 0;
        }       
        
        /**
         * Cancels the PendingIntent and also removes it from AlarmManager, so the queued 30-second
         * broadcast is dropped. Does nothing until an alarm has been set.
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
        
                // Mode 0 is private mode. When a key is unset the defaults are font 1, a 12-hour
                // clock, and the same ARGB value for both the time color and the date color.
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("USER_OPTION", 0);       
                int selectedFont = prefs.getInt("<DFONT>", 1);   
                boolean is24h=prefs.getBoolean("<HOUR>", false);         
                int primaryColorTime = prefs.getInt("<PCT>", 0xFFFFD700);       
                int primaryColorDate = prefs.getInt("<PCD>", 0xFFFFD700);
                int languageCode = getLanguageCode(context);
                boolean isIdeographic = languageCode > 0;

                // Only this self-scheduled action redraws here. The base class call above already
                // routed the standard widget broadcasts to onUpdate and the other callbacks.
                if (action.equals("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY")) {
                        // cancel if already existed
                        cancelAlarm();  
                        // A provider with no widget left draws nothing and sets no next alarm.
                        if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DigiWidget11cd.class)).length == 0) return;
                        // Re-arms with the intent just received, so 30 seconds later this same
                        // branch runs again. RTC does not wake the device, so a sleeping device
                        // skips refreshes until it wakes.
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
                    views = new RemoteViews(context.getPackageName(), R.layout.digitalwidgetlayout11cd);
                    // The full update replaces the views, so the tap that opens ClockView is set again.
                    Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                    launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    views.setOnClickPendingIntent(R.id.DigiWidget11cd, PendingIntent.getActivity(context, 0, launchIntent, 0));
                    // Applies the click handler to the widget ids carried in the broadcast. The
                    // same views object is then drawn into and sent to every widget of this
                    // provider.
                    appWidgetManager.updateAppWidget(intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), views);        
                    
                        // The date line comes from the same language code that also decides where
                        // the time marker goes.
                        String localizedDate=renderer.getLocalizedDate(languageCode);
                        // In 24-hour mode an hour of 24 from "kk" counts as midnight and shows as
                        // 00, for example 00:05. In 12-hour mode the marker goes first for
                        // Japanese and Korean and last for other languages, so 13:05 gives "1:05
                        // PM" in English.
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
                        // The time and date colors come from separate preference keys, so each
                        // line can be recolored on its own; the last argument is the chosen font.
                        views.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context, timeText, localizedDate, primaryColorTime, primaryColorDate,  32, 24, selectedFont));
        
                        // Instruct the widget manager to update the widget
                        appWidgetManager = AppWidgetManager.getInstance(context);
                        thisWidget = new ComponentName(context.getPackageName(), DigiWidget11cd.class.getName());        
                    // Sends the finished bitmap to every widget of this provider, not only to the
                    // ids in the broadcast.
                    appWidgetManager.updateAppWidget(thisWidget, views);                        		
                }
        }       

 
        /**
         * Called by the system for periodic and new-widget updates. It draws exactly what the
         * timed branch of onReceive draws, but it leaves the 30-second alarm untouched.
         */
        @Override
        public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                        int[] appWidgetIds) {
                
                SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("USER_OPTION", 0);       
                int selectedFont = prefs.getInt("<DFONT>", 1);
                boolean is24h=prefs.getBoolean("<HOUR>", false);         
                int primaryColorTime = prefs.getInt("<PCT>", 0xFFFFD700);       
                int primaryColorDate = prefs.getInt("<PCD>", 0xFFFFD700);
                int languageCode = getLanguageCode(context);
                boolean isIdeographic = languageCode > 0;

                if(!enabled)
                        onEnabled(context);
                
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.digitalwidgetlayout11cd);
                
                // The tap launches ClockView in a new task; that flag is needed when an activity
                // starts from a widget rather than from another activity.
                Intent activityIntent = new Intent(Intent.ACTION_MAIN);
                activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                activityIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
            views.setOnClickPendingIntent(R.id.DigiWidget11cd, launchPendingIntent);
                
                String localizedDate=renderer.getLocalizedDate(languageCode);
                String timeText;
                // Mirrors the onReceive rules: the midnight hour is 00 in 24-hour mode and 0 in
                // 12-hour mode, for example "0:05 AM".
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

                views.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context, timeText, localizedDate, primaryColorTime, primaryColorDate,  32, 24, selectedFont));

                // Instruct the widget manager to update the widget
                ComponentName thisWidget = new ComponentName(context.getPackageName(), DigiWidget11cd.class.getName());
                AppWidgetManager.getInstance(context).updateAppWidget(thisWidget, views);
                context.startService(new Intent(context, ClockService.class));
        }
}

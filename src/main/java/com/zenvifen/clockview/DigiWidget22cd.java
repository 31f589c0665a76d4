/*
 * Draws a digital clock widget as one bitmap with two lines: the local date and time, then a
 * chosen city with the date and time in a saved zone. Colors, font, clock style and zone come from
 * the "USER_OPTION" preferences. onUpdate draws once and starts ClockService. onReceive, on the
 * MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY action, draws again and schedules that same intent to be
 * broadcast 30 seconds later, so each delivery arms the next one. The static alarmManager and
 * alarmIntent hold the latest scheduled broadcast, so cancelAlarm can stop the chain before each
 * reschedule and from onDisabled.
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

public class DigiWidget22cd extends AppWidgetProvider {

    CompassAndDateFormatter renderer = new CompassAndDateFormatter();
    /** This is an instance field, so it holds only for this provider object. */
    boolean enabled = false;

    /**
     * Static so that a later broadcast in the same process can cancel the alarm set by an earlier
     * one.
     */
    private static AlarmManager alarmManager = null;
    private static PendingIntent alarmIntent = null;

    /**
     * Reads the language of the current configuration locale. The index goes to getLocalizedDate
     * and getZonedDateText, and any value above 0 puts the AM/PM marker before the time instead of
     * after it.
     */
    public static int getLanguageIndex(Context context) {
        String language = context.getResources().getConfiguration().locale.getLanguage();
        int languageIndex = 0;
        // 한글은 2, 일본어는 1, 기타는 0을 리턴
        if (language.equals("ja")) {
            languageIndex = 1;
        } else if (language.equals("ko")) {
            languageIndex = 2;
        }
        return languageIndex;
    }

    /**
     * Both statics stay null until onReceive has scheduled once, and until then the call does
     * nothing. Cancelling the PendingIntent as well as the alarm leaves the token unusable for any
     * later send.
     */
    public void cancelAlarm(){
        if(alarmManager != null && alarmIntent!=null) {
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
        enabled = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        super.onReceive(context, intent);

        String action = intent.getAction();
        // Mode 0 is the private mode. Each getter falls back to its default when the key was never
        // stored; for example, a device with nothing saved gets a 12-hour clock in the zone
        // Asia/Seoul, labelled "Home city".
        SharedPreferences savedSetting = context.getSharedPreferences("USER_OPTION", 0);
        int digitalFont = savedSetting.getInt("<DFONT>", 1);
        boolean is24Hour = savedSetting.getBoolean("<HOUR>", false);
        String tzIdOption = savedSetting.getString("<TZID>", "Asia/Seoul");
        String tzCityOption = savedSetting.getString("<TZCN>", "Home city");
        int primaryColor = savedSetting.getInt("<PCT>", 0xFFFFD700);
        int secondaryColor = savedSetting.getInt("<PCWT>", 0xFF0099FA);
        int langIndex = getLanguageIndex(context);

        // Any other action gets only the base class handling, which is how the standard widget
        // broadcasts reach onUpdate, onEnabled and onDisabled.
        if (action.equals("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY")) {
            cancelAlarm();
            // A provider with no widget left draws nothing and sets no next alarm.
            if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DigiWidget22cd.class)).length == 0) return;
            // RTC alarms use wall-clock time and do not wake a sleeping device, so while the
            // device sleeps the next redraw can come later than 30000 ms.
            long intendedTime = System.currentTimeMillis() + 30000;

            // The received intent is wrapped with request code 0 and flags 0. The delayed
            // broadcast therefore carries the same action and extras, arrives back in this method,
            // and keeps the 30-second cycle going.
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.set(AlarmManager.RTC, intendedTime, alarmIntent);

            // Marks this object enabled through onEnabled when the broadcast reached it without an
            // earlier onEnabled call.
            if (!enabled) onEnabled(context);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.digitalwidgetlayout22cd);
            // The full update replaces the views, so the tap that opens ClockView is set again.
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            remoteViews.setOnClickPendingIntent(R.id.DigiWidget22cd, PendingIntent.getActivity(context, 0, launchIntent, 0));
            // This first push sends only the layout and the click handler, and only to the ids in
            // the intent's EXTRA_APPWIDGET_IDS. The bitmap follows in the update at the end of the
            // method, which goes to every instance of this provider.
            AppWidgetManager.getInstance(context).updateAppWidget(
                    intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), remoteViews);

            String myDate = renderer.getLocalizedDate(langIndex);
            // In 24-hour mode the text comes from "kk:mm". Otherwise it is h:mm with the AM/PM
            // marker before the time when langIndex is 1 or 2, and after it when langIndex is 0.
            // Whenever the "kk" field parses to 24, the hour is written as 0 instead: at minute 07
            // that gives "00:07" in 24-hour mode, or "0:07" with the marker otherwise. parseInt
            // throws if "kk" does not come back as a number.
            String myTime = is24Hour
                ? Integer.parseInt(renderer.formatDate("kk")) == 24
                    ? "00:" + renderer.formatDate("mm")
                    : renderer.formatDate("kk:mm")
                : langIndex > 0
                    ? Integer.parseInt(renderer.formatDate("kk")) == 24
                        ? renderer.formatDate("aa") + " 0:" + renderer.formatDate("mm")
                        : renderer.formatDate("aa h:mm")
                    : Integer.parseInt(renderer.formatDate("kk")) == 24
                        ? "0:" + renderer.formatDate("mm") + renderer.formatDate(" aa")
                        : renderer.formatDate("h:mm aa");
            String tzDate = renderer.getZonedDateText(langIndex, tzIdOption);
            // Makes the same choice as myTime, but each piece is formatted in the saved zone
            // tzIdOption. The second line can therefore differ from the first in date, hour and
            // marker.
            String tzTime = is24Hour
                    ? Integer.parseInt(renderer.formatZonedPattern("kk", tzIdOption)) == 24
                        ? "00:" + renderer.formatZonedPattern("mm", tzIdOption)
                        : renderer.formatZonedPattern("kk:mm", tzIdOption)
                    : langIndex > 0
                        ? Integer.parseInt(renderer.formatZonedPattern("kk", tzIdOption)) == 24
                            ? renderer.formatZonedPattern("aa", tzIdOption) + " 0:" + renderer.formatZonedPattern("mm", tzIdOption)
                            : renderer.formatZonedPattern("aa h:mm", tzIdOption)
                        : Integer.parseInt(renderer.formatZonedPattern("kk", tzIdOption)) == 24
                            ? "0:" + renderer.formatZonedPattern("mm", tzIdOption) + renderer.formatZonedPattern(" aa", tzIdOption)
                            : renderer.formatZonedPattern("h:mm aa", tzIdOption);
            // The full-width bar joins the pieces into one text per line: the local date and time,
            // then the city, zone date and zone time. primaryColor and secondaryColor are passed
            // for those two lines in that order, together with the saved font choice.
            remoteViews.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context,
                    myDate + "｜" + myTime, tzCityOption + "｜" + tzDate + "｜" + tzTime,
                    primaryColor, secondaryColor, 32, 24, digitalFont));
            // Updating by ComponentName applies the views to every placed instance of this
            // provider, not just to a list of ids.
            ComponentName myWidget = new ComponentName(context.getPackageName(), DigiWidget22cd.class.getName());
            AppWidgetManager.getInstance(context).updateAppWidget(myWidget, remoteViews);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Reads the same keys and defaults as onReceive, so both paths draw the widget
        // identically.
        SharedPreferences savedSetting = context.getSharedPreferences("USER_OPTION", 0);
        int digitalFont = savedSetting.getInt("<DFONT>", 1);
        boolean is24Hour = savedSetting.getBoolean("<HOUR>", false);
        String tzIdOption = savedSetting.getString("<TZID>", "Asia/Seoul");
        String tzCityOption = savedSetting.getString("<TZCN>", "Home city");
        int primaryColor = savedSetting.getInt("<PCT>", 0xFFFFD700);
        int secondaryColor = savedSetting.getInt("<PCWT>", 0xFF0099FA);
        int langIndex = getLanguageIndex(context);

        // As in onReceive, marks this object enabled before drawing.
        if (!enabled) onEnabled(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.digitalwidgetlayout22cd);
        // Tapping the widget opens ClockView
       Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent,0);
        remoteViews.setOnClickPendingIntent(R.id.DigiWidget22cd, launchPendingIntent);

        String myDate = renderer.getLocalizedDate(langIndex);
        String myTime = is24Hour
            ? Integer.parseInt(renderer.formatDate("kk")) == 24
                ? "00:" + renderer.formatDate("mm")
                : renderer.formatDate("kk:mm")
            : langIndex > 0
                ? Integer.parseInt(renderer.formatDate("kk")) == 24
                    ? renderer.formatDate("aa") + " 0:" + renderer.formatDate("mm")
                    : renderer.formatDate("aa h:mm")
                : Integer.parseInt(renderer.formatDate("kk")) == 24
                    ? "0:" + renderer.formatDate("mm") + renderer.formatDate(" aa")
                    : renderer.formatDate("h:mm aa");
        String tzDate = renderer.getZonedDateText(langIndex, tzIdOption);
        String tzTime = is24Hour
                ? Integer.parseInt(renderer.formatZonedPattern("kk", tzIdOption)) == 24
                    ? "00:" + renderer.formatZonedPattern("mm", tzIdOption)
                    : renderer.formatZonedPattern("kk:mm", tzIdOption)
                : langIndex > 0
                    ? Integer.parseInt(renderer.formatZonedPattern("kk", tzIdOption)) == 24
                        ? renderer.formatZonedPattern("aa", tzIdOption) + " 0:" + renderer.formatZonedPattern("mm", tzIdOption)
                        : renderer.formatZonedPattern("aa h:mm", tzIdOption)
                    : Integer.parseInt(renderer.formatZonedPattern("kk", tzIdOption)) == 24
                        ? "0:" + renderer.formatZonedPattern("mm", tzIdOption) + renderer.formatZonedPattern(" aa", tzIdOption)
                        : renderer.formatZonedPattern("h:mm aa", tzIdOption);
        remoteViews.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context,
                myDate + "｜" + myTime, tzCityOption + "｜" + tzDate + "｜" + tzTime,
                primaryColor, secondaryColor, 32, 24, digitalFont));

        ComponentName myWidget = new ComponentName(context.getPackageName(), DigiWidget22cd.class.getName());
        AppWidgetManager.getInstance(context).updateAppWidget(myWidget, remoteViews);

        // Starts ClockService on each onUpdate, after the widgets have been drawn once.
        Intent startIntent = new Intent(context, ClockService.class);
        context.startService(startIntent);
    }
}

/*
 * Draws a two-line digital clock widget bitmap: the local date and time, then the saved city with
 * the date and time in the saved zone. Both lines use one fixed color, and the font, clock style
 * and zone are read from "USER_OPTION". onUpdate draws once and starts ClockService. onReceive, on
 * the MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY action, cancels the previous alarm, draws, and
 * rebroadcasts the same intent 30 seconds later, so each delivery arms the next. The static alarm
 * fields belong to this class alone, so its cycle stops independently of other providers.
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

public class DigiWidget22wd extends AppWidgetProvider {

    CompassAndDateFormatter renderer = new CompassAndDateFormatter();
    /**
     * Per-object flag that onEnabled sets and onDisabled clears. onReceive calls onEnabled first
     * while it is still false.
     */
    boolean enabled = false;

    /**
     * Static so that a later broadcast in this process can cancel the alarm an earlier one set. It
     * stays null until the first scheduled refresh.
     */
    private static AlarmManager alarmManager = null;
    private static PendingIntent alarmIntent = null;

    /**
     * Looks up the configuration locale's language once per comparison. The index selects the date
     * text in the renderer, and any value other than 0 puts the AM/PM marker before the time.
     */
    public static int getLanguageIndex(Context context) {
        // 한글은 2, 일본어는 1, 기타는 0을 배열의 인덱스로 리턴
        return (context.getResources().getConfiguration().locale.getLanguage().equals("ja")) ? 1 :
                (context.getResources().getConfiguration().locale.getLanguage().equals("ko")) ? 2 : 0;
    }

    /**
     * Until onReceive has scheduled once, both statics are null and nothing happens. Cancelling
     * the PendingIntent as well as the alarm leaves the token unusable for any later send.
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
        // Mode 0 is the private mode. Missing keys fall back to font 1, a 12-hour clock, zone
        // Asia/Seoul and the label "Home city".
        SharedPreferences savedSetting = context.getSharedPreferences("USER_OPTION", 0);
        int digitalFont = savedSetting.getInt("<DFONT>", 1);
        boolean is24Hour = savedSetting.getBoolean("<HOUR>", false);
        String tzIdOption = savedSetting.getString("<TZID>", "Asia/Seoul");
        String tzCityOption = savedSetting.getString("<TZCN>", "Home city");

        int langIndex = getLanguageIndex(context);

        // Other actions get only the base class handling, which dispatches the standard widget
        // broadcasts to onUpdate, onEnabled and onDisabled.
        if (action.equals("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY")) {
            cancelAlarm();
            // A provider with no widget left draws nothing and sets no next alarm.
            if (AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, DigiWidget22wd.class)).length == 0) return;
            // RTC alarms use wall-clock time and do not wake a sleeping device, so the next redraw
            // can come later than 30000 ms while it sleeps.
            long intendedTime = System.currentTimeMillis() + 30000;

            // Wrapping the received intent itself means the delayed broadcast carries the same
            // action and extras and returns to this method.
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            alarmManager.set(AlarmManager.RTC, intendedTime, alarmIntent);

            if (!enabled) onEnabled(context);

            RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.digitalwidgetlayout22wd);
            // The full update replaces the views, so the tap that opens ClockView is set again.
            Intent launchIntent = new Intent(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            remoteViews.setOnClickPendingIntent(R.id.DigiWidget22wd, PendingIntent.getActivity(context, 0, launchIntent, 0));
            // This push carries only the layout and the click handler, sent to the ids in
            // EXTRA_APPWIDGET_IDS. The bitmap goes out in the later update to every instance of
            // this provider.
            AppWidgetManager.getInstance(context).updateAppWidget(
                    intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS), remoteViews);

            String myDate = renderer.getLocalizedDate(langIndex);
            // Uses "kk:mm" in 24-hour mode; otherwise h:mm, with the marker first for langIndex 1
            // or 2 and last for 0. When "kk" parses to 24 the hour is written as 0, so minute 07
            // becomes "00:07" or "0:07" plus the marker. parseInt throws if "kk" is not a number.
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
            // Repeats the local choice with each piece formatted in the saved zone tzIdOption, so
            // the date, hour and marker can differ from the first line.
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
            // The same fixed color is passed for both lines, so no color preference affects this
            // widget.
            remoteViews.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context,
                    myDate + "｜" + myTime, tzCityOption + "｜" + tzDate + "｜" + tzTime,
                    0xFFE6EEEF, 0xFFE6EEEF, 32, 24, digitalFont));
            // Updating by ComponentName reaches every placed instance of this provider.
            ComponentName myWidget = new ComponentName(context.getPackageName(), DigiWidget22wd.class.getName());
            AppWidgetManager.getInstance(context).updateAppWidget(myWidget, remoteViews);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Reads the same keys and defaults as onReceive, so both paths draw the same text.
        SharedPreferences savedSetting = context.getSharedPreferences("USER_OPTION", 0);
        int digitalFont = savedSetting.getInt("<DFONT>", 1);
        boolean is24Hour = savedSetting.getBoolean("<HOUR>", false);
        String tzIdOption = savedSetting.getString("<TZID>", "Asia/Seoul");
        String tzCityOption = savedSetting.getString("<TZCN>", "Home city");
        int langIndex = getLanguageIndex(context);

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.digitalwidgetlayout22wd);
        // Tapping the widget opens ClockView
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent,0);
        remoteViews.setOnClickPendingIntent(R.id.DigiWidget22wd, launchPendingIntent);
        String myDate = renderer.getLocalizedDate(langIndex);
        // Builds the text the same way as in onReceive: a 24-hour or 12-hour style, marker
        // position by langIndex, and a "kk" value of 24 written as hour 0.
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
        // Joins the pieces with the full-width bar into the local line and the city-and-zone line,
        // both drawn in the fixed color.
        remoteViews.setImageViewBitmap(R.id.digiWidget, renderer.createTextBitmap(context,
                myDate + "｜" + myTime, tzCityOption + "｜" + tzDate + "｜" + tzTime,
                0xFFE6EEEF, 0xFFE6EEEF, 32, 24, digitalFont));

        ComponentName myWidget = new ComponentName(context.getPackageName(), DigiWidget22wd.class.getName());
        AppWidgetManager.getInstance(context).updateAppWidget(myWidget, remoteViews);

        // Starts ClockService on each onUpdate, after the widgets have been drawn.
        Intent startIntent = new Intent(context, ClockService.class);
        context.startService(startIntent);
    }
}

/*
 * Click handler that opens CalendarPopup and then dims the clock. It marks the calendar as shown
 * and fires a one-shot pending intent. If night mode is off, it turns night mode on through
 * setNightMode and sets the compass image to half alpha.
 */
package com.zenvifen.clockview;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;

class CalendarLaunchListener implements View.OnClickListener {
    final ClockView view;

    CalendarLaunchListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        Context ctx = view.getApplicationContext();
        Intent calIntent = new Intent(ctx, CalendarPopup.class);
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an Activity.
        calIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, calIntent, PendingIntent.FLAG_ONE_SHOT);
        // If send throws, calendarShown is already true and night mode is left as it was, because
        // every exception is caught and dropped.
        try {
            view.calendarShown = true;
            pendingIntent.send();
            if (!view.nightMode) {
                view.setNightMode(true);
                view.compassImage.setImageAlpha(128);
            }
        } catch (UnsupportedOperationException | IllegalStateException | IllegalArgumentException | OutOfMemoryError
                | NullPointerException e) {
        } catch (Exception e) {
        }
    }
}

/*
 * Steps the calendar popup back one month and redraws its calendar view.
 */
package com.zenvifen.clockview;

import android.view.View;

import java.util.Calendar;

class PreviousMonthListener implements View.OnClickListener {
    final CalendarPopup popup;

    @Override
    public void onClick(View v) {
        popup.month--;
        // Calendar months start at JANUARY = 0, so going below it wraps to DECEMBER of the
        // previous year.
        if(popup.month < Calendar.JANUARY) {
            popup.year--;
            popup.month = Calendar.DECEMBER;
        }
        popup.calendarView.showMonth(popup.year, popup.month);
        popup.calendarView.invalidate();
    }


    PreviousMonthListener(CalendarPopup owner) {
        popup = owner;
    }
}

package com.zenvifen.clockview;

import android.view.View;

/**
 * Steps the popup calendar back one month and redraws it.
 */
class PreviousMonthListener implements View.OnClickListener {
    final CalendarPopup popup;

    @Override
    public void onClick(View v) {
        popup.month--;
        if(popup.month < 0) {
            popup.year--;
            popup.month = 11;
        }
        popup.calendarView.showMonth(popup.year, popup.month);
        popup.calendarView.invalidate();
    }


    PreviousMonthListener(CalendarPopup param) {
        popup = param;
    }
}

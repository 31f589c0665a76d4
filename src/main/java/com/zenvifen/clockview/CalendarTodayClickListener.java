/*
 * Resets the calendar popup to the current month: a fresh Calendar supplies today's year and
 * month, the view is told to show that month, and invalidate forces a redraw.
 */
package com.zenvifen.clockview;

import android.view.View;

import java.util.Calendar;

class CalendarTodayClickListener implements View.OnClickListener {
	final CalendarPopup popup;
	CalendarTodayClickListener(CalendarPopup calendarPopup) {
		popup=calendarPopup;
	}
	@Override
	public void onClick(View v) {
		popup.calendar=Calendar.getInstance();
		popup.year=popup.calendar.get(Calendar.YEAR);
		popup.month=popup.calendar.get(Calendar.MONTH);
		popup.calendarView.showMonth(popup.year, popup.month);
		popup.calendarView.invalidate();
	}
}

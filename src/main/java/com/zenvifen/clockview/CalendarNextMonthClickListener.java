package com.zenvifen.clockview;

import android.view.View;

import java.util.Calendar;

class CalendarNextMonthClickListener implements View.OnClickListener {
	final CalendarPopup popup;
	CalendarNextMonthClickListener(CalendarPopup calendarPopup) {
		popup=calendarPopup;
	}
	@Override
	public void onClick(View v) {
		// Months are Calendar.MONTH values. After December the year goes up by one and the month
		// returns to January.
		++popup.month;
		if(popup.month>Calendar.DECEMBER){
			++popup.year;
			popup.month=Calendar.JANUARY;
		}
		popup.calendarView.showMonth(popup.year, popup.month);
		popup.calendarView.invalidate();
	}
}

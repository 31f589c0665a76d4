package com.zenvifen.clockview;

import android.view.View;

class CalendarNextMonthClickListener implements View.OnClickListener {
	final CalendarPopup popup;
	CalendarNextMonthClickListener(CalendarPopup calendarPopup) {
		popup=calendarPopup;
	}
	@Override
	public void onClick(View v) {
		// Months run from 0 to 11 here, as Calendar.MONTH counts them. After 11 the year goes up by
		// one and the month returns to 0.
		++popup.month;
		if(popup.month>11){
			++popup.year;
			popup.month=0;
		}
		popup.calendarView.showMonth(popup.year, popup.month);
		popup.calendarView.invalidate();
	}
}

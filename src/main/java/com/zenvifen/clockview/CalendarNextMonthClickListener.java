package com.zenvifen.clockview;

import android.view.View;

class CalendarNextMonthClickListener implements View.OnClickListener {
	final CalendarPopup popup;
	CalendarNextMonthClickListener(CalendarPopup calendarPopup) {
		popup=calendarPopup;
	}
	@Override
	public void onClick(View v) {
		// Months run from 1 to 12 here. After 12 the year goes up by one and the month returns to
		// 1.
		++popup.month;
		if(popup.month>12){
			++popup.year;
			popup.month=1;
		}
		popup.calendarView.setYearMonth(popup.year, popup.month);
		popup.calendarView.invalidate();
	}
}

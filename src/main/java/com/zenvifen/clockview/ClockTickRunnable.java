/*
 * Refreshes the clock's time text from the view's formatter each time it runs, and also the AM/PM
 * text in 12-hour mode. It reads use24Hour and writes timeText and ampmText on the shared
 * ClockView.
 */
package com.zenvifen.clockview;

class ClockTickRunnable implements Runnable {
	final ClockView view;
	ClockTickRunnable(ClockView v) {
		view = v;
	}
	public void run() {
    	String hourStr = view.formatter.formatDate("kk");
    	if (view.use24Hour) {
    		String timeStr;
			// A formatted hour of 24 is shown as 00 instead, so 24:05:10 becomes "00:05:10".
			if (Integer.parseInt(hourStr) == 24) {
				timeStr = "00:" + view.formatter.formatDate("mm:ss");
			} else {
    			timeStr = view.formatter.formatDate("kk:mm:ss");
			}
    		view.timeText.setText(timeStr);
    	} else {
    		String timeStr;
			if (Integer.parseInt(hourStr) == 24) {
				timeStr = "0:" + view.formatter.formatDate("mm:ss");
			} else {
    			timeStr = view.formatter.formatDate("h:mm:ss");
			}
    		view.timeText.setText(timeStr);
    		String ampmStr = view.formatter.formatDate("aa");
    		view.ampmText.setText(ampmStr);
    	}
	}
}

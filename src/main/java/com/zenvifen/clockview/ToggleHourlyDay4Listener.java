/*
 * Click handler that edits the hourly day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

class ToggleHourlyDay4Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleHourlyDay4Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Each click flips slot 4 of hourlyDayFlags and swaps hourlyDayLabel4's circle background,
	 * so the flag and the drawable always agree.
	 */
	@Override
	public void onClick(View v) {
		// Slot 4 needs hourlyDayFlags to have at least five entries, and hourlyDayLabel4 must be
		// set before the first click.
		if (activity.hourlyDayFlags[4]) {
			activity.hourlyDayFlags[4] = false;
			activity.hourlyDayLabel4.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.hourlyDayFlags[4] = true;
			activity.hourlyDayLabel4.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

/*
 * Click handler that edits the hourly day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

class ToggleHourlyDay3Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleHourlyDay3Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Each click flips slot 3 of hourlyDayFlags and swaps hourlyDayLabel3's circle background,
	 * so the flag and the drawable always agree.
	 */
	@Override
	public void onClick(View v) {
		// Slot 3 needs hourlyDayFlags to have at least four entries, and hourlyDayLabel3 must be
		// set before the first click.
		if (activity.hourlyDayFlags[3]) {
			activity.hourlyDayFlags[3] = false;
			activity.hourlyDayLabel3.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.hourlyDayFlags[3] = true;
			activity.hourlyDayLabel3.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

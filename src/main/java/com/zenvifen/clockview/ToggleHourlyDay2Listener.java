/*
 * Click handler that edits the hourly day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

class ToggleHourlyDay2Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleHourlyDay2Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Each click flips slot 2 of hourlyDayFlags and swaps hourlyDayLabel2's circle background,
	 * so the flag and the drawable always agree.
	 */
	@Override
	public void onClick(View v) {
		// Slot 2 needs hourlyDayFlags to have at least three entries, and hourlyDayLabel2 must be
		// set before the first click.
		if (activity.hourlyDayFlags[2]) {
			activity.hourlyDayFlags[2] = false;
			activity.hourlyDayLabel2.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.hourlyDayFlags[2] = true;
			activity.hourlyDayLabel2.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

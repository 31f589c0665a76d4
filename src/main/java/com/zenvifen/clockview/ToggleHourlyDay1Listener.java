/*
 * Click handler that edits the hourly day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

class ToggleHourlyDay1Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleHourlyDay1Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Each click flips slot 1 of hourlyDayFlags and swaps hourlyDayLabel1's circle background,
	 * so the flag and the drawable always agree.
	 */
	@Override
	public void onClick(View v) {
		// The branch reads the current flag, so two clicks bring slot 1 and its drawable back to
		// where they started.
		if (activity.hourlyDayFlags[1]) {
			activity.hourlyDayFlags[1] = false;
			activity.hourlyDayLabel1.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.hourlyDayFlags[1] = true;
			activity.hourlyDayLabel1.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

package com.zenvifen.clockview;

import android.view.View;

class ToggleOptionCircle1Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleOptionCircle1Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Each click flips slot 1 of holidayDayFlags and swaps holidayDayLabel1's circle background,
	 * so the flag and the drawable always agree.
	 */
	@Override
	public void onClick(View v) {
		if (activity.holidayDayFlags[1]) {
			activity.holidayDayFlags[1] = false;
			activity.holidayDayLabel1.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.holidayDayFlags[1] = true;
			activity.holidayDayLabel1.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

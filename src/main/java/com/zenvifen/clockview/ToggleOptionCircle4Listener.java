package com.zenvifen.clockview;

import android.view.View;

class ToggleOptionCircle4Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleOptionCircle4Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Each click flips slot 4 of holidayDayFlags and swaps holidayDayLabel4's circle background,
	 * so the flag and the drawable always agree.
	 */
	@Override
	public void onClick(View v) {
		if (activity.holidayDayFlags[4]) {
			activity.holidayDayFlags[4] = false;
			activity.holidayDayLabel4.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.holidayDayFlags[4] = true;
			activity.holidayDayLabel4.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

package com.zenvifen.clockview;

import android.view.View;

class ToggleOptionCircle3Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleOptionCircle3Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Each click flips slot 3 of holidayDayFlags and swaps holidayDayLabel3's circle background,
	 * so the flag and the drawable always agree.
	 */
	@Override
	public void onClick(View v) {
		if (activity.holidayDayFlags[3]) {
			activity.holidayDayFlags[3] = false;
			activity.holidayDayLabel3.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.holidayDayFlags[3] = true;
			activity.holidayDayLabel3.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

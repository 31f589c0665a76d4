package com.zenvifen.clockview;

import android.view.View;

class ToggleOptionCircle2Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleOptionCircle2Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Each click flips slot 2 of holidayDayFlags and swaps holidayDayLabel2's circle background,
	 * so the flag and the drawable always agree.
	 */
	@Override
	public void onClick(View v) {
		if (activity.holidayDayFlags[2]) {
			activity.holidayDayFlags[2] = false;
			activity.holidayDayLabel2.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.holidayDayFlags[2] = true;
			activity.holidayDayLabel2.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

/*
 * Works on the alarm2DayFlags array shared through SetTalkingClockActivity; this class touches
 * only slot 5 and alarm2DayLabel5.
 */
package com.zenvifen.clockview;

import android.view.View;

/**
 * Each click flips slot 5 of alarm2DayFlags and swaps the label's circle background, so the flag
 * and the drawable always agree.
 */
class ToggleAlarm2Day5Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleAlarm2Day5Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	@Override
	public void onClick(View v) {
		// The current flag picks the branch, not the drawable, and the change lives only in the
		// array; nothing is stored here.
		if (activity.alarm2DayFlags[5]) {
			activity.alarm2DayFlags[5] = false;
			activity.alarm2DayLabel5.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.alarm2DayFlags[5] = true;
			activity.alarm2DayLabel5.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

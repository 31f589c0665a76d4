/*
 * Works on the alarm2DayFlags array shared through SetTalkingClockActivity; this class touches
 * only slot 4 and alarm2DayLabel4.
 */
package com.zenvifen.clockview;

import android.view.View;

/**
 * Each click flips slot 4 of alarm2DayFlags and swaps the label's circle background, so the flag
 * and the drawable always agree.
 */
class ToggleAlarm2Day4Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleAlarm2Day4Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	@Override
	public void onClick(View v) {
		// The current flag picks the branch, not the drawable, and the change lives only in the
		// array; nothing is stored here.
		if (activity.alarm2DayFlags[4]) {
			activity.alarm2DayFlags[4] = false;
			activity.alarm2DayLabel4.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.alarm2DayFlags[4] = true;
			activity.alarm2DayLabel4.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

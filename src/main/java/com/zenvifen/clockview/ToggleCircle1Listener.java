package com.zenvifen.clockview;

import android.view.View;

/**
 * Each click flips slot 1 of alarm3DayFlags and swaps alarm3DayLabel1's circle background, keeping
 * flag and drawable in step.
 */
class ToggleCircle1Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleCircle1Listener(SetTalkingClockActivity ctx) {
		activity=ctx;
	}
	@Override
	public void onClick(View v) {
		if (activity.alarm3DayFlags[1]) {
			activity.alarm3DayFlags[1] = false;
			activity.alarm3DayLabel1.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.alarm3DayFlags[1] = true;
			activity.alarm3DayLabel1.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

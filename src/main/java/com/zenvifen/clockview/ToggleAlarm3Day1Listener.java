/*
 * Click handler that edits the alarm 3 day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

/**
 * Each click flips slot 1 of alarm3DayFlags and swaps alarm3DayLabel1's circle background, keeping
 * flag and drawable in step.
 */
class ToggleAlarm3Day1Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleAlarm3Day1Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	@Override
	public void onClick(View v) {
		// The branch reads the current flag, so two clicks bring slot 1 and its drawable back to
		// where they started.
		if (activity.alarm3DayFlags[1]) {
			activity.alarm3DayFlags[1] = false;
			activity.alarm3DayLabel1.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity.alarm3DayFlags[1] = true;
			activity.alarm3DayLabel1.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

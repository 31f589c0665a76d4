/*
 * Click handler that edits the alarm 3 day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

/**
 * Each click flips slot 3 of alarm3DayFlags and swaps the label's circle background, so the flag
 * and the drawable always agree.
 */
class ToggleAlarm3Day3Listener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	ToggleAlarm3Day3Listener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	@Override
	public void onClick(View v) {
		// Slot 3 needs alarm3DayFlags to have at least four entries, and alarm3DayLabel3 must be
		// set before the first click.
		if (activity. alarm3DayFlags[3]) {
			activity. alarm3DayFlags[3] = false;
			activity. alarm3DayLabel3.setBackgroundResource(R.drawable.circle_off_text);
		} else {
			activity. alarm3DayFlags[3] = true;
			activity. alarm3DayLabel3.setBackgroundResource(R.drawable.circle_on_text);
		}
	}
}

/*
 * Handles clicks on the alarm 1 day label for slot 6: alarm1DayFlags[6] holds the state, and the
 * label's circle background shows it.
 */
package com.zenvifen.clockview;

import android.view.View;

class ToggleAlarm1Day6Listener implements View.OnClickListener {
    final SetTalkingClockActivity activity;

    ToggleAlarm1Day6Listener(SetTalkingClockActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Toggles alarm1 day flag 6 and sets alarm1DayLabel6's background to match the new state.
        if(activity.alarm1DayFlags[6]) {
        	// The flag, not the drawable, picks the branch, and nothing is saved here; only the
        	// array and the label change.
        	activity.alarm1DayFlags[6] = false;
        	activity.alarm1DayLabel6.setBackgroundResource(R.drawable.circle_off_text);
        } else {
        	activity.alarm1DayFlags[6] = true;
        	activity.alarm1DayLabel6.setBackgroundResource(R.drawable.circle_on_text);
        }
	}
}

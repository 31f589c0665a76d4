/*
 * Click handler that edits the hourly day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

class ToggleHourlyDay5Listener implements View.OnClickListener{
    final SetTalkingClockActivity activity;

    ToggleHourlyDay5Listener(SetTalkingClockActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Toggles hourly day flag 5 and sets hourlyDayLabel5's background to match the new state.
        if(activity.hourlyDayFlags[5]) {
        	// Slot 5 needs hourlyDayFlags to have at least six entries, and hourlyDayLabel5 must
        	// be set before any click.
        	activity.hourlyDayFlags[5] = false;
        	activity.hourlyDayLabel5.setBackgroundResource(R.drawable.circle_off_text);
        } else {
        	activity.hourlyDayFlags[5] = true;
        	activity.hourlyDayLabel5.setBackgroundResource(R.drawable.circle_on_text);
        }
	}
}

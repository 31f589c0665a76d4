/*
 * Click handler that edits the hourly day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

class ToggleHourlyDay6Listener implements View.OnClickListener{
    final SetTalkingClockActivity activity;

    ToggleHourlyDay6Listener(SetTalkingClockActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Toggles hourly day flag 6 and sets hourlyDayLabel6's background to match the new state.
        if(activity.hourlyDayFlags[6]) {
        	// Slot 6 needs hourlyDayFlags to have at least seven entries, and hourlyDayLabel6 must
        	// be set before any click.
        	activity.hourlyDayFlags[6] = false;
        	activity.hourlyDayLabel6.setBackgroundResource(R.drawable.circle_off_text);
        } else {
        	activity.hourlyDayFlags[6] = true;
        	activity.hourlyDayLabel6.setBackgroundResource(R.drawable.circle_on_text);
        }
	}
}

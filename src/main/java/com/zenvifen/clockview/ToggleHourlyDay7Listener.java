/*
 * Click handler that edits the hourly day state kept in SetTalkingClockActivity in place, holding
 * nothing of its own and saving nothing.
 */
package com.zenvifen.clockview;

import android.view.View;

class ToggleHourlyDay7Listener implements View.OnClickListener {
    final SetTalkingClockActivity activity;

    ToggleHourlyDay7Listener(SetTalkingClockActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Toggles hourly day flag 7 and sets hourlyDayLabel7's background to match the new state.
        if(activity.hourlyDayFlags[7]) {
        	// Slot 7 needs hourlyDayFlags to have at least eight entries, and hourlyDayLabel7 must
        	// be set before the first click.
        	activity.hourlyDayFlags[7] = false;
        	activity.hourlyDayLabel7.setBackgroundResource(R.drawable.circle_off_text);
        } else {
        	activity.hourlyDayFlags[7] = true;
        	activity.hourlyDayLabel7.setBackgroundResource(R.drawable.circle_on_text);
        }
	}
}

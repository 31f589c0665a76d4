package com.zenvifen.clockview;

import android.view.View;

class ToggleFlag7Listener implements View.OnClickListener {
    final SetTalkingClockActivity activity;

    ToggleFlag7Listener(SetTalkingClockActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Toggles holiday flag 7 and sets holidayDayLabel7's background to match the new state.
        if(activity.holidayDayFlags[7]) {
        	activity.holidayDayFlags[7] = false;
        	activity.holidayDayLabel7.setBackgroundResource(R.drawable.circle_off_text);
        } else {
        	activity.holidayDayFlags[7] = true;
        	activity.holidayDayLabel7.setBackgroundResource(R.drawable.circle_on_text);
        }
	}
}

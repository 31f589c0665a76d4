package com.zenvifen.clockview;

import android.view.View;

class ToggleFlag5Listener implements View.OnClickListener{
    final SetTalkingClockActivity activity;

    ToggleFlag5Listener(SetTalkingClockActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Toggles holiday flag 5 and sets holidayDayLabel5's background to match the new state.
        if(activity.holidayDayFlags[5]) {
        	activity.holidayDayFlags[5] = false;
        	activity.holidayDayLabel5.setBackgroundResource(R.drawable.circle_off_text);
        } else {
        	activity.holidayDayFlags[5] = true;
        	activity.holidayDayLabel5.setBackgroundResource(R.drawable.circle_on_text);
        }
	}
}

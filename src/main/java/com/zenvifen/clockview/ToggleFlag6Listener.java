package com.zenvifen.clockview;

import android.view.View;

class ToggleFlag6Listener implements View.OnClickListener{
    final SetTalkingClockActivity activity;

    ToggleFlag6Listener(SetTalkingClockActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Toggles holiday flag 6 and sets holidayDayLabel6's background to match the new state.
        if(activity.holidayDayFlags[6]) {
        	activity.holidayDayFlags[6] = false;
        	activity.holidayDayLabel6.setBackgroundResource(R.drawable.circle_off_text);
        } else {
        	activity.holidayDayFlags[6] = true;
        	activity.holidayDayLabel6.setBackgroundResource(R.drawable.circle_on_text);
        }
	}
}

package com.zenvifen.clockview;

import android.view.View;

class ToggleExtraAlarm1Listener implements View.OnClickListener{
    final SetTalkingClockActivity activity;

    ToggleExtraAlarm1Listener(SetTalkingClockActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Despite the class name, this toggles alarm2DayFlags[1] and its label alarm2DayLabel1.
        if(activity.alarm2DayFlags[1]) {
        	activity.alarm2DayFlags[1] = false;
        	activity.alarm2DayLabel1.setBackgroundResource(R.drawable.circle_off_text);
        } else {
        	activity.alarm2DayFlags[1] = true;
        	activity.alarm2DayLabel1.setBackgroundResource(R.drawable.circle_on_text);
        }
	}
}

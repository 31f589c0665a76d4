package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenTimePickerBListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenTimePickerBListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to hourNoEndHour and hourNoEndMinute. timeSetListener2
	 * receives the choice.
	 */
	@Override
	public void onClick(View v) {
		Dialog tpd=new TimePickerDialog(activity, activity.timeSetListener2, activity.hourNoEndHour, activity.hourNoEndMinute, false);
		tpd.show();
	}
}

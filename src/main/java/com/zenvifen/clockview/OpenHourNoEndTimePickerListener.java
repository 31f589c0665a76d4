/*
 * Handles clicks on the end-time control: each click builds and shows a new picker dialog.
 */
package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenHourNoEndTimePickerListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenHourNoEndTimePickerListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to hourNoEndHour and hourNoEndMinute. hourNoEndTimeSetListener
	 * receives the choice.
	 */
	@Override
	public void onClick(View v) {
		// The two fields are read at click time, so the picker starts from whatever the set
		// listener last stored.
		Dialog tpd=new TimePickerDialog(activity, activity.hourNoEndTimeSetListener, activity.hourNoEndHour, activity.hourNoEndMinute, false);
		tpd.show();
	}
}

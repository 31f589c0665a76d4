/*
 * Handles clicks on the start-time control: each click builds and shows a new picker dialog.
 */
package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenHourNoStartTimePickerListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenHourNoStartTimePickerListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to the stored start hour and minute. hourNoStartTimeSetListener
	 * receives the choice.
	 */
	@Override
	public void onClick(View v) {
		// The two fields are read at click time, so the picker starts from whatever the set
		// listener last stored.
		Dialog tpd=new TimePickerDialog(activity, activity.hourNoStartTimeSetListener, activity.hourNoStartHour, activity.hourNoStartMinute, false);
		tpd.show();
	}
}

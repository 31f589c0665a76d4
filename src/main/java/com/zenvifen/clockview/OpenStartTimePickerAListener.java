package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenStartTimePickerAListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenStartTimePickerAListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to the stored start hour and minute. timeSetListener1 receives
	 * the choice.
	 */
	@Override
	public void onClick(View v) {
		Dialog tpd=new TimePickerDialog(activity, activity.timeSetListener1, activity.hourNoStartHour, activity.hourNoStartMinute, false);
		tpd.show();
	}
}

package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenTimePickerCListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenTimePickerCListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to hour1 and minute1. timeSetListener3 receives the choice.
	 */
	@Override
	public void onClick(View v) {
		Dialog tpd=new TimePickerDialog(activity, activity.timeSetListener3, activity.hour1, activity.minute1, false);
		tpd.show();
	}
}

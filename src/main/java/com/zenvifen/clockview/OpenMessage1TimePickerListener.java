/*
 * Handles clicks for the first message time: each click builds and shows a new picker dialog.
 */
package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenMessage1TimePickerListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenMessage1TimePickerListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to hour1 and minute1. message1TimeSetListener receives the choice.
	 */
	@Override
	public void onClick(View v) {
		// hour1 and minute1 are read at click time, so the picker starts from the last stored
		// choice.
		Dialog tpd=new TimePickerDialog(activity, activity.message1TimeSetListener, activity.hour1, activity.minute1, false);
		tpd.show();
	}
}

/*
 * Handles clicks for the second message time: each click builds and shows a new picker dialog.
 */
package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenMessage2TimePickerListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenMessage2TimePickerListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to hour2 and minute2. message2TimeSetListener receives the choice.
	 */
	@Override
	public void onClick(View v) {
		// hour2 and minute2 are read at click time, so the picker starts from the last stored
		// choice.
		Dialog tpd=new TimePickerDialog(activity, activity.message2TimeSetListener, activity.hour2, activity.minute2, false);
		tpd.show();
	}
}

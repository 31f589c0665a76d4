/*
 * Handles clicks for the third message time: each click builds and shows a new picker dialog.
 */
package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenMessage3TimePickerListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenMessage3TimePickerListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to hour3 and minute3. message3TimeSetListener receives the choice.
	 */
	@Override
	public void onClick(View v) {
		// hour3 and minute3 are read at click time, so the picker starts from the last stored
		// choice.
		Dialog tpd=new TimePickerDialog(activity, activity.message3TimeSetListener, activity.hour3, activity.minute3, false);
		tpd.show();
	}
}

package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenTimePickerDListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenTimePickerDListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to hour2 and minute2. timeSetListener4 receives the choice.
	 */
	@Override
	public void onClick(View v) {
		Dialog tpd=new TimePickerDialog(activity, activity.timeSetListener4, activity.hour2, activity.minute2, false);
		tpd.show();
	}
}

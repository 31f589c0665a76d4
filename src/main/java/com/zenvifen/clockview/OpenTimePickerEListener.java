package com.zenvifen.clockview;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;

class OpenTimePickerEListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	OpenTimePickerEListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Opens a 12-hour picker preset to hour3 and minute3. timeSetListener5 receives the choice.
	 */
	@Override
	public void onClick(View v) {
		Dialog tpd=new TimePickerDialog(activity, activity.timeSetListener5, activity.hour3, activity.minute3, false);
		tpd.show();
	}
}

/*
 * Handles the result of the second message time picker. It saves hour2 and minute2 on the activity
 * and rebuilds hour2Label. OpenMessage2TimePickerListener presets its next picker from those
 * fields, so the dialog reopens at the last choice.
 */
package com.zenvifen.clockview;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class Message2TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final SetTalkingClockActivity activity;
	Message2TimeSetListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Stores the picked 24-hour time (hour 0 to 23) and shows it as a 12-hour label.
	 */
	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		activity.hour2 = hour;
		activity.minute2 = minute;
		// Minutes are zero-padded, so 7 becomes "07".
		String hour2LabelStr = String.format("%02d", minute);
		// Hour 0 shows as 12 AM and hour 12 as 12 PM. Hours 13 to 23 lose 12, so 15:05 becomes
		// "3:05" with PM.
		if (hour==0) {
			// A positive localeKind puts the AM/PM text before the time instead of after it.
			if (activity.localeKind>0) {
				// Example: hour 0, minute 45 and a positive localeKind give the txtAM string, then
				// " 12:45".
				hour2LabelStr=activity.getString(R.string.txtAM)+" 12:"+hour2LabelStr;
			} else {
				hour2LabelStr="12:"+hour2LabelStr+" "+activity.getString(R.string.txtAM);
			}
		} else if (hour>0&&hour<12) {
			if (activity.localeKind>0) {
				hour2LabelStr=activity.getString(R.string.txtAM)+" "+hour+":"+hour2LabelStr;
			} else {
				hour2LabelStr=hour+":"+hour2LabelStr+" "+activity.getString(R.string.txtAM);
			}
		} else if (hour==12) {
			if (activity.localeKind>0) {
				hour2LabelStr=activity.getString(R.string.txtPM)+" 12:"+hour2LabelStr;
			} else {
				hour2LabelStr="12:"+hour2LabelStr+" "+activity.getString(R.string.txtPM);
			}
		} else {
			if (activity.localeKind>0) {
				hour2LabelStr=activity.getString(R.string.txtPM)+" "+(hour-12)+":"+hour2LabelStr;
			} else {
				// Example: 18:09 with localeKind 0 or below gives "6:09 " followed by the txtPM
				// string.
				hour2LabelStr=(hour-12)+":"+hour2LabelStr+" "+activity.getString(R.string.txtPM);
			} 
		}
		// All four branches end here, so every form gets the same space and marker character at
		// the end.
		hour2LabelStr=hour2LabelStr+" \u25BD";
		activity.hour2Label.setText(hour2LabelStr);
	}
}

/*
 * Takes the end time chosen in a TimePickerDialog for SetTalkingClockActivity, saves it as
 * hourNoEndHour and hourNoEndMinute, and writes a 12-hour label into hourNoEndLabel.
 */
package com.zenvifen.clockview;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

class HourNoEndTimeSetListener implements TimePickerDialog.OnTimeSetListener{
    final SetTalkingClockActivity activity;

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Stores the raw 24-hour end time; only the label uses 12-hour form.
        activity.hourNoEndHour = hourOfDay;
        // Both fields are set before the label is built; the picker supplies hours 0 to 23, and
        // nothing here checks the range.
        activity.hourNoEndMinute = minute;
        // %02d pads the minute to two digits, so 5 becomes "05".
        String minuteStr = String.format("%02d", minute);
        String strTime = "";
        // Hour 0 shows as 12 AM, 12 as 12 PM, and 13 to 23 drop 12, e.g. 23:40 becomes "11:40"
        // with PM. localeKind above 0 puts the marker first.
        if (hourOfDay == 0) {
        	if(activity.localeKind > 0) {
        		strTime = activity.getString(R.string.txtAM) + " 12:" + minuteStr;
        	} else {
        		strTime = "12:" + minuteStr + " " +
    		              activity.getString(R.string.txtAM);
        	}
        } else if (hourOfDay > 0 && hourOfDay < 12) {
        	if(activity.localeKind > 0) {
        		strTime = activity.getString(R.string.txtAM) + " " + hourOfDay +
                		":" + minuteStr;
        	} else {
		          // Hours 1 to 11 print unpadded; for example, 9:05 gives "9:05 AM".
		          strTime = hourOfDay + ":" + minuteStr + " " +
		       	          activity.getString(R.string.txtAM);	
        	}
        } else if (hourOfDay == 12) {
        	if(activity.localeKind > 0) {
        		strTime = activity.getString(R.string.txtPM) + " 12:" + minuteStr;
        	} else {
		          strTime = "12:" + minuteStr + " " +
		       	          activity.getString(R.string.txtPM);	
        	}
	      } else {
	    	  if(activity.localeKind > 0) {
	        		strTime = activity.getString(R.string.txtPM) + " " + (hourOfDay - 12) +
	                		":" + minuteStr;
	        	} else {
	        	      // For example, 13:05 gives "1:05 PM", or "PM 1:05" when localeKind is above
	        	      // 0.
	        	      strTime = (hourOfDay - 12) + ":" + minuteStr + " " +
	       	                  activity.getString(R.string.txtPM);	
	        	}
	      } 
        // Unlike the start label, no " ~ " separator is appended here.
        activity.hourNoEndLabel.setText(strTime + " ▽");
	}
	
    HourNoEndTimeSetListener(SetTalkingClockActivity param) {
        activity = param;
    }
}

package com.zenvifen.clockview;

import android.view.View;
import android.widget.AdapterView;

import java.util.TimeZone;

/**
 * Shows the chosen zone's display name, its GMT offset and the current date and time in that zone.
 */
class TimeZoneSpinnerListener implements AdapterView.OnItemSelectedListener {
	final SetTimeZoneActivity activity;
	TimeZoneSpinnerListener(SetTimeZoneActivity a) {
		activity = a;
	}
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        	activity.zoneId = (String)parent.getItemAtPosition(position);
        	TimeZone zone = TimeZone.getTimeZone(activity.zoneId);
        	String timeZoneName = zone.getDisplayName();
        	// get GMT offset from zone raw offset (in milliseconds)
        	int zoneRawOffsetMinute = zone.getRawOffset() / 60000;
        	// The raw offset ignores daylight saving. 19800000 ms is 330 minutes, so this shows
        	// "GMT 5.30". Minutes are not zero-padded, so a zero offset shows "GMT 0.0". Only the
        	// hour carries the sign: -210 minutes shows "GMT -3.30".
        	int zoneHourOffset = zoneRawOffsetMinute / 60;
        	int zoneMinuteOffset = Math.abs(zoneRawOffsetMinute % 60);
        	String timeZoneStr = timeZoneName + " : GMT " + zoneHourOffset + "." + zoneMinuteOffset;
        	activity.gmtTextView.setText(timeZoneStr);
        	String dateText = activity.formatter.formatDateInZone("yyyy-M-d,EE",activity.zoneId);
        	String timeText;
        	// A positive languageType puts the AM/PM marker before the time.
        	if (activity.languageType > 0) {
        		timeText = activity.formatter.formatZonedPattern("aa h:mm",activity.zoneId);
        	} else {
        		timeText = activity.formatter.formatZonedPattern("h:mm aa",activity.zoneId);
        	}
        	activity.timeTextView.setText(dateText + "\u318d" + timeText);
	}
	public void onNothingSelected(AdapterView<?> parent) {
	}
}

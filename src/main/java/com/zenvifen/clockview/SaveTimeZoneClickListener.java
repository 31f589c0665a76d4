/*
 * Saves the chosen time zone id and the label typed by the user to the "USER_OPTION" preferences,
 * then closes the time zone activity.
 */
package com.zenvifen.clockview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class SaveTimeZoneClickListener implements View.OnClickListener {
	final SetTimeZoneActivity activity;
	SaveTimeZoneClickListener(SetTimeZoneActivity setTimeZoneActivity) {
		activity = setTimeZoneActivity;
	}

	@Override
	public void onClick(View v) {
		activity.zoneLabel = activity.zoneLabelEdit.getText().toString();

		Context appContext = activity.getApplicationContext();
		SharedPreferences pref = appContext.getSharedPreferences("USER_OPTION", 0);

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("<TZID>", activity.zoneId);
		editor.putString("<TZCN>", activity.zoneLabel);
		// commit writes synchronously, so both values are stored before finish closes the screen.
		editor.commit();

		activity.finish();
	}
}

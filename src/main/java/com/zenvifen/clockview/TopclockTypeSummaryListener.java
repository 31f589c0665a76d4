/*
 * Keeps the summary of the top clock type list preference on UserSettingActivity showing the label
 * for the value just chosen.
 */
package com.zenvifen.clockview;

import android.preference.Preference;

class TopclockTypeSummaryListener implements Preference.OnPreferenceChangeListener {
	final UserSettingActivity activity;
	TopclockTypeSummaryListener(UserSettingActivity a) {
		activity = a;
	}
	/**
	 * Shows the newly chosen entry's label as the summary. An unknown value leaves the summary as
	 * is, and returning true keeps the value.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// The index found among the entry values is used directly on getEntries, so the two arrays
		// must line up; a null newValue throws here.
		int prefIndex = activity.topclockTypePref.findIndexOfValue(newValue.toString());
		if (prefIndex != -1) {
			activity.topclockTypePref.setSummary(activity.topclockTypePref.getEntries()[prefIndex]);
		}
		return true;
	}
}

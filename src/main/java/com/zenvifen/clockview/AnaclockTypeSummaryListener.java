/*
 * Keeps the analog-face setting's summary in step with the chosen value, by looking the new value
 * up in UserSettingActivity's anaclockTypePref.
 */
package com.zenvifen.clockview;

import android.preference.Preference;

class AnaclockTypeSummaryListener implements Preference.OnPreferenceChangeListener {
	final UserSettingActivity activity;
	AnaclockTypeSummaryListener(UserSettingActivity a) {
		activity = a;
	}
	/**
	 * Shows the newly chosen entry's label as the summary. An unknown value leaves the summary as
	 * is, and returning true keeps the value.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// findIndexOfValue gives -1 when no entry has this value.
		int prefIndex = activity.anaclockTypePref.findIndexOfValue(newValue.toString());
		if (prefIndex != -1) {
			activity.anaclockTypePref.setSummary(activity.anaclockTypePref.getEntries()[prefIndex]);
		}
		return true;
	}
}

/*
 * Keeps a list preference's summary in step with its chosen value by mapping the new value to its
 * display entry.
 */
package com.zenvifen.clockview;

import android.preference.Preference;

class OperationModeSummaryListener implements Preference.OnPreferenceChangeListener {
	final UserSettingActivity activity;
	OperationModeSummaryListener(UserSettingActivity a) {
		activity = a;
	}
	/**
	 * Shows the newly chosen entry's label as the summary. An unknown value leaves the summary as
	 * is, and returning true keeps the value.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// newValue must not be null, because toString is called on it. Values and entries share
		// indexes, so a match at index 2 shows entry 2.
		int prefIndex = activity.operationModePref.findIndexOfValue(newValue.toString());
		if (prefIndex != -1) {
			activity.operationModePref.setSummary(activity.operationModePref.getEntries()[prefIndex]);
		}
		return true;
	}
}

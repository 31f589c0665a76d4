/*
 * Handles the alarm popup's dismiss button. It stops the button animation, unregisters the tick
 * receiver, shuts down speech, switches off a one-time voice alarm in preferences, and closes the
 * popup.
 */
package com.zenvifen.clockview;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

class VoiceAlarmDismissListener implements View.OnClickListener {
	final VoiceAlarmPopup popup;
	VoiceAlarmDismissListener(VoiceAlarmPopup p) {
		popup = p;
	}
	public void onClick(View view) {
		try {
			popup.alarmButton.clearAnimation();
			// All steps share one try, so if unregistering throws (for example because the
			// receiver is not registered), the rest are skipped, but finish still runs.
			popup.unregisterReceiver(popup.timeTickReceiver);
			if (popup.tts != null) {
				popup.tts.shutdown();
				popup.tts = null;
			}
			SharedPreferences sharedPrefs = popup.getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
			SharedPreferences.Editor  settingPrefsEditor = sharedPrefs.edit();
			// For a non-repeating alarm, clears its <TKMSG> flag, which TalkingTimeReceiver checks
			// before announcing. Repeating alarms stay enabled.
			switch (popup.mAlarmMsgIndex) {
			case 1:
				if (!popup.mTalkingMsg1Repeat) {
					settingPrefsEditor.putBoolean("<TKMSG1>", false);
					settingPrefsEditor.commit();
				}
				break;
			case 2:
				if (!popup.mTalkingMsg2Repeat) {
					settingPrefsEditor.putBoolean("<TKMSG2>", false);
					settingPrefsEditor.commit();
				}
				break;
			case 3:
				if (!popup.mTalkingMsg3Repeat) {
					settingPrefsEditor.putBoolean("<TKMSG3>", false);
					settingPrefsEditor.commit();
				}
				break;
			}
		} catch (Exception e) {
			
		}
		popup.finish();
	}
}

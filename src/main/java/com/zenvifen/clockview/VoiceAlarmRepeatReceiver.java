/*
 * Rings the popup's alarm once per broadcast, either with a beep and speech or with vibration, and
 * stops after three rounds by ending the button animation.
 */
package com.zenvifen.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

/**
 * Re-announces the alarm on each broadcast while mAnimating is true.
 */
class VoiceAlarmRepeatReceiver extends BroadcastReceiver {
	final VoiceAlarmPopup popup;
	VoiceAlarmRepeatReceiver(VoiceAlarmPopup p) {
		popup = p;
	}
	public void onReceive(Context context, Intent intent) {
		SharedPreferences sharedPrefs = popup.getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
		// <TS> is read again on every broadcast, so a setting change takes effect on the next
		// round. It defaults to true.
		popup.mTTSAuto = sharedPrefs.getBoolean("<TS>", true);
		if (popup.mAnimating) {
			// Because of the pre-increment, a count starting at 0 announces on the first three
			// broadcasts (counts 1 to 3), and the fourth broadcast (count 4) ends the animation.
			if (++popup.mSpokenCount < 4) {
				if (popup.mTTSAuto) {
					popup.playBeep(context);
					// Without speech, mAnimating is cleared, which ends the repeats after this
					// beep.
					if (popup.ttsReady) {
						popup.tts.speak(popup.mSpeakmsg,TextToSpeech.QUEUE_FLUSH,null);
					} else {
						popup.mAnimating = false;
					}
				}  else {
					{
		                Vibrator vibrator = (Vibrator) popup.getSystemService(Context.VIBRATOR_SERVICE);
		                if (vibrator != null) {
		                    // Four 500 ms pulses with 100 ms gaps, played once because -1 means no
		                    // repeat.
		                    long[] vibrationPattern = {0, 500, 100, 500, 100, 500, 100, 500};
		                    vibrator.vibrate(vibrationPattern, -1);
		                }
					}
				}
			} else {
				popup.alarmButton.clearAnimation();
				popup.mAnimating = false;
			}
		}
	}
}

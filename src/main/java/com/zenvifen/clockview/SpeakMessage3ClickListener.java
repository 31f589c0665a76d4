/*
 * Handles the third message's play button. When speech is available it beeps, speaks the current
 * text of talkMessageEdit3 and stops the button's animation. Otherwise it shows a notice whose OK
 * button goes to DismissTtsNotice3Listener, which is given this listener.
 */
package com.zenvifen.clockview;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.view.View;

class SpeakMessage3ClickListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	SpeakMessage3ClickListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Speaks message 3 only when speechFlag is set. Otherwise it shows a notice that cannot be
	 * cancelled and must be dismissed with OK.
	 */
	@Override
	public void onClick(View v) {
		if(activity.speechFlag) {
			activity.playBeep(activity.getApplicationContext());
			String ttsMessage=activity.talkMessageEdit3.getText().toString();
			// QUEUE_FLUSH replaces anything still being spoken, so a second tap restarts the
			// message.
			activity.tts.speak(ttsMessage, TextToSpeech.QUEUE_FLUSH, null);
			// This ends the endless pulse that TextFadeWatcher starts whenever message 3 is
			// edited.
			activity.ttsPlayButton3.clearAnimation();
		}else{
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.ttstitle)
					.setMessage(R.string.ttsmsg)
					.setCancelable(false)
					.setPositiveButton(R.string.txtok,
							new DismissTtsNotice3Listener(this));
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}
	}
}

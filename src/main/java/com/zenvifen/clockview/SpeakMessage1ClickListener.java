/*
 * Handles the first message's play button. When speech is available it beeps, speaks the current
 * text of talkMessageEdit1 and stops the button's animation. Otherwise it shows a notice whose OK
 * button goes to DismissTtsNotice1Listener, which is given this listener.
 */
package com.zenvifen.clockview;

import android.app.AlertDialog;
import android.speech.tts.TextToSpeech;
import android.view.View;

class SpeakMessage1ClickListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	SpeakMessage1ClickListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Speaks message 1 only when speechFlag is set. Otherwise it shows a notice that cannot be
	 * cancelled and must be dismissed with OK.
	 */
	@Override
	public void onClick(View v) {
		if(activity.speechFlag) {
			activity.playBeep(activity.getApplicationContext());
			// The text is read at click time, so it is spoken as it stands at the tap.
			String ttsMessage=activity.talkMessageEdit1.getText().toString();
			// QUEUE_FLUSH drops any speech still queued, so repeated taps restart the message
			// rather than stacking it.
			activity.tts.speak(ttsMessage, TextToSpeech.QUEUE_FLUSH, null);
			activity.ttsPlayButton1.clearAnimation();
		}else{
			AlertDialog.Builder alert = new AlertDialog.Builder(activity);
			alert.setTitle(R.string.ttstitle)
					.setMessage(R.string.ttsmsg)
					.setCancelable(false)
					.setPositiveButton(R.string.txtok,
							new DismissTtsNotice1Listener(this));
			AlertDialog alertDialog = alert.create();
			alertDialog.show();
		}
	}
}

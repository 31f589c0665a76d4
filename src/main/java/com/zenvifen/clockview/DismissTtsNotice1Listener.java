/*
 * Dialog button handler that keeps a SpeakMessage1ClickListener as owner; which is ignored, so
 * every button set to it behaves alike.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;

class DismissTtsNotice1Listener implements DialogInterface.OnClickListener {
	final SpeakMessage1ClickListener owner;
	DismissTtsNotice1Listener(SpeakMessage1ClickListener speakMessage1ClickListener) {
		owner=speakMessage1ClickListener;
	}
	/**
	 * The OK button closes the notice and does nothing else.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

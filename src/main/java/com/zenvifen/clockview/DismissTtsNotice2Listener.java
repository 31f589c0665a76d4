/*
 * Dialog button handler that keeps a SpeakMessage2ClickListener as owner; which is ignored, so
 * every button set to it behaves alike.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;

class DismissTtsNotice2Listener implements DialogInterface.OnClickListener {
	final SpeakMessage2ClickListener owner;
	DismissTtsNotice2Listener(SpeakMessage2ClickListener speakMessage2ClickListener) {
		owner=speakMessage2ClickListener;
	}
	/**
	 * The OK button closes the notice and does nothing else.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

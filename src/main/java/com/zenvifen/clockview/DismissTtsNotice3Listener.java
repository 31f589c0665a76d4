/*
 * Dialog button handler that keeps a SpeakMessage3ClickListener as owner; which is ignored, so
 * every button set to it behaves alike.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;

class DismissTtsNotice3Listener implements DialogInterface.OnClickListener {
	final SpeakMessage3ClickListener owner;
	DismissTtsNotice3Listener(SpeakMessage3ClickListener speakMessage3ClickListener) {
		owner=speakMessage3ClickListener;
	}
	/**
	 * The OK button closes the notice and does nothing else.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

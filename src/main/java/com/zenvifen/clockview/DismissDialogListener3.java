package com.zenvifen.clockview;

import android.content.DialogInterface;

class DismissDialogListener3 implements DialogInterface.OnClickListener {
	final SpeakButtonClickListener3 spbcl;
	DismissDialogListener3(SpeakButtonClickListener3 speakButtonClickListener3) {
		spbcl=speakButtonClickListener3;
	}
	/**
	 * The OK button closes the notice and does nothing else.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

package com.zenvifen.clockview;

import android.content.DialogInterface;

class DismissDialogListener22 implements DialogInterface.OnClickListener {
	final SpeakButtonClickListener2 spbcl;
	DismissDialogListener22(SpeakButtonClickListener2 speakButtonClickListener2) {
		spbcl=speakButtonClickListener2;
	}
	/**
	 * The OK button closes the notice and does nothing else.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

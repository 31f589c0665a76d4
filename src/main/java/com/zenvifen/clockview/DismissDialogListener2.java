package com.zenvifen.clockview;

import android.content.DialogInterface;

class DismissDialogListener2 implements DialogInterface.OnClickListener {
	final SpeakButtonClickListener spbcl;
	DismissDialogListener2(SpeakButtonClickListener speakButtonClickListener) {
		spbcl=speakButtonClickListener;
	}
	/**
	 * The OK button closes the notice and does nothing else.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

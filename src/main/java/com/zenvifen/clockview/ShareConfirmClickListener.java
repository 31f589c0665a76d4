/*
 * When the share dialog's confirm button is pressed, opens a system chooser to send a plain-text
 * subject and link from string resources. It uses the ClockView held by the parent listener.
 */
package com.zenvifen.clockview;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;

class ShareConfirmClickListener implements DialogInterface.OnClickListener {
	final ShareDialogClickListener parent;
	ShareConfirmClickListener(ShareDialogClickListener m) {
		parent = m;
	}
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, parent.view.getString(R.string.pref_share));
		intent.putExtra(Intent.EXTRA_TEXT, parent.view.getString(R.string.share_link));
		try {
			// If no activity can start, the exception is ignored and nothing appears.
			parent.view.startActivity(Intent.createChooser(intent, parent.view.getString(R.string.share_via)));
		} catch (ActivityNotFoundException ignored) {
			
		}
	}
}

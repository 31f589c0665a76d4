/*
 * Closes the share dialog when its later button is pressed, without starting a share.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;

class ShareCancelClickListener implements DialogInterface.OnClickListener {
	final ShareDialogClickListener parent;
	ShareCancelClickListener(ShareDialogClickListener s) {
		parent = s;
	}
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

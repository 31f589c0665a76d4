/*
 * Handles a dialog button: pressing it closes the dialog that sent the click, and it saves or
 * changes nothing else.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;

class LaterClickListener implements DialogInterface.OnClickListener {
	final GetProClickListener parent;
	LaterClickListener(GetProClickListener g) {
		parent = g;
	}
	/**
	 * Only closes the dialog. parent is not used.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

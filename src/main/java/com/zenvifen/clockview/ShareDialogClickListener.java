/*
 * On click, shows a share prompt on the ClockView. Its confirm and later buttons are handled by
 * ShareConfirmClickListener and ShareCancelClickListener, with this listener as their parent.
 */
package com.zenvifen.clockview;

import android.app.AlertDialog;
import android.view.View;

class ShareDialogClickListener implements View.OnClickListener {
	final ClockView view;
	ShareDialogClickListener(ClockView c) {
		view = c;
	}
    public void onClick(View v) {
		// Without a network connection the click does nothing, and no dialog appears.
		if (view.isNetworkConnected()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(view);
			builder.setMessage(view.getString(R.string.pref_share_sum));
			builder.setCancelable(false);

			builder.setPositiveButton(
					view.getString(R.string.share_btn), 
					new ShareConfirmClickListener(this));

			builder.setNegativeButton(
					view.getString(R.string.later_btn), 
					new ShareCancelClickListener(this));

			AlertDialog alert = builder.create();
			alert.setTitle(view.getString(R.string.pref_share));
			alert.setIcon(R.drawable.ic_launcher);
			alert.show();
		}
    }
}

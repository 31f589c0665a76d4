/*
 * On click, shows an upgrade dialog on the ClockView with an upgrade button and a later button,
 * and passes this listener to both button handlers.
 */
package com.zenvifen.clockview;

import android.app.AlertDialog;
import android.view.View;

class GetProClickListener implements View.OnClickListener {
	final ClockView view;
	GetProClickListener(ClockView c) {
		view = c;
	}
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(view);
		builder.setMessage(view.getString(R.string.pref_getPro_sum));
		// Back or an outside tap cannot close the dialog, so the user must press one of the two
		// buttons.
		builder.setCancelable(false);

		builder.setPositiveButton(
				view.getString(R.string.upgrade_btn), 
				new UpgradeClickListener(this));

		builder.setNegativeButton(
				view.getString(R.string.later_btn), 
				new LaterClickListener(this));

		AlertDialog alert = builder.create();
		alert.setTitle(view.getString(R.string.pro_settings));
		alert.setIcon(R.drawable.ic_launcher);
		alert.show();
	}
}

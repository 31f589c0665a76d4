/*
 * Makes the on-screen back button behave like the back key, through onBackPressed.
 */
package com.zenvifen.clockview;

import android.view.View;

class ClockViewBackPressListener implements View.OnClickListener {
	final ClockView view;
	ClockViewBackPressListener(ClockView c) {
		view = c;
	}
	public void onClick(View v) {
		view.onBackPressed();
	}
}

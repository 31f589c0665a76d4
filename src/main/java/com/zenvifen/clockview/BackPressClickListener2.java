package com.zenvifen.clockview;

import android.view.View;

class BackPressClickListener2 implements View.OnClickListener {
	final ClockView view;
	BackPressClickListener2(ClockView c) {
		view = c;
	}
	public void onClick(View v) {
		view.onBackPressed();
	}
}

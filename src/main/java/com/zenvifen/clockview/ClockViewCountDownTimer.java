package com.zenvifen.clockview;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Hides the help overlays and restores brightness once the timer ends. Ticks are ignored.
 */
class ClockViewCountDownTimer extends CountDownTimer {
	final ClockView view;
    ClockViewCountDownTimer(ClockView c, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		view = c;
	}
	public void onTick(long millisUntilFinished) {
	}
	public void onFinish() {
		view.helpVisible = false;
		view.topLayout.setVisibility(View.INVISIBLE);
    	view.changeLayout.setVisibility(View.INVISIBLE);
    	view.bottomLayout.setVisibility(View.INVISIBLE);
		view.applyBrightness(view.brightness, false);
	}
}

/*
 * Counts down and, at the end, hides ClockView's three panels. It writes panelsVisible directly,
 * so the next PanelToggleListener click shows them again.
 */
package com.zenvifen.clockview;

import android.os.CountDownTimer;
import android.view.View;

/**
 * Hides the panels and restores brightness once the timer ends. Ticks are ignored.
 */
class PanelHideTimer extends CountDownTimer {
	final ClockView view;
    PanelHideTimer(ClockView c, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		view = c;
	}
	public void onTick(long millisUntilFinished) {
	}
	public void onFinish() {
		view.panelsVisible = false;
		view.topLayout.setVisibility(View.INVISIBLE);
    	view.changeLayout.setVisibility(View.INVISIBLE);
    	view.bottomLayout.setVisibility(View.INVISIBLE);
		// This runs after the layouts are hidden and uses the view's stored brightness value.
		view.applyBrightness(view.brightness, false);
	}
}

/*
 * Listens to a repeating TranslateAnimation and, on each repeat, resets the pass duration from the
 * screen's shape; start and end events do nothing.
 */
package com.zenvifen.clockview;

import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class ScreenSaverAnimationListener implements Animation.AnimationListener {
    final ClockView view;
    private final TranslateAnimation animation;
    ScreenSaverAnimationListener(ClockView c, TranslateAnimation a) {
    	view = c;
    	animation = a;
    }
	public void onAnimationEnd(Animation animation) {
	}
	/**
	 * The duration is recomputed on each repeat, so an orientation change takes effect from the
	 * next pass.
	 */
	public void onAnimationRepeat(Animation animation) {
		DisplayMetrics metrics = new DisplayMetrics();

		view.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// A square display counts as portrait. Portrait passes last 30 seconds.
		boolean isPortrait = metrics.widthPixels <= metrics.heightPixels;

		if (isPortrait) {
			this.animation.setDuration(30000);
		} else {
			// Here animation is the callback's parameter, which shadows the field. Example: 1920
			// by 1080 gives 1920 / 1080 * 30000, about 53333 ms, so wider screens get longer
			// passes.
			animation.setDuration((long) ((float) metrics.widthPixels / metrics.heightPixels * 30000.0F));
		}
	}
	public void onAnimationStart(Animation animation) {
	}
};

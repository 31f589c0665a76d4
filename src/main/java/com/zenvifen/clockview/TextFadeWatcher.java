/*
 * Watches a text field and, after each edit, starts an endless fade animation on the talking-clock
 * activity's third play button; only the after-change callback does any work.
 */
package com.zenvifen.clockview;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

class TextFadeWatcher implements TextWatcher {
	final SetTalkingClockActivity activity;
	TextFadeWatcher(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	/**
	 * Any edit makes play button 3 pulse between opaque and transparent every 500 ms, reversing
	 * endlessly. SpeakMessage3ClickListener stops it with clearAnimation.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		Animation fadeOutAnimation3 = new AlphaAnimation(1.0f, 0.0f);
		fadeOutAnimation3.setDuration(500);
		fadeOutAnimation3.setInterpolator(new LinearInterpolator());
		fadeOutAnimation3.setRepeatCount(Animation.INFINITE);
		fadeOutAnimation3.setRepeatMode(Animation.REVERSE);
		// Starting a new animation replaces any one already set on the button, so repeated edits
		// do not stack extra pulses.
		activity.ttsPlayButton3.startAnimation(fadeOutAnimation3);
	}
	/**
	 * The before-change and on-change callbacks are required by TextWatcher but need no action
	 * here.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}

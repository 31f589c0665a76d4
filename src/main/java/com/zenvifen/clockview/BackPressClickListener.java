/*
 * Forwards any click on the view it is attached to to the talking-clock activity's back-press
 * handling.
 */
package com.zenvifen.clockview;

import android.view.View;

class BackPressClickListener implements View.OnClickListener {
	final SetTalkingClockActivity activity;
	BackPressClickListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	@Override
	public void onClick(View v) {
		activity.onBackPressed();
	}
}

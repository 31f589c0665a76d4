/*
 * Starts SetTalkingClockActivity; CLEAR_TOP reuses an instance already in the task by finishing
 * the activities above it.
 */
package com.zenvifen.clockview;

import android.content.Intent;
import android.view.View;

class TalkingClockLaunchListener implements View.OnClickListener {
    final ClockView view;

    TalkingClockLaunchListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        Intent serverIntent = new Intent(view, SetTalkingClockActivity.class);
        serverIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        view.startActivity(serverIntent);
    }
}

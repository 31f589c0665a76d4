/*
 * Timer task whose every run calls ClockView.postTick from the timer's background thread.
 */
package com.zenvifen.clockview;

import java.util.TimerTask;

class ClockRefreshTask extends TimerTask {
    final ClockView view;

    ClockRefreshTask(ClockView owner) {
        super();
        view = owner;
    }

    @Override
    public void run() {
        view.postTick();
    }
}

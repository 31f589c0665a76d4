/*
 * Click handler that shows the panel for autoHideMillis. Unless gestures are locked, it flips
 * screenSaver and runs onResume again to apply the change.
 */
package com.zenvifen.clockview;

import android.view.View;

class ModeToggleListener implements View.OnClickListener {
    final ClockView view;

    ModeToggleListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        view.setPanelVisible(true, view.autoHideMillis);
        if (!view.gesturesLocked) {
            if (view.screenSaver) {
                view.screenSaver = false;
            } else {
                view.screenSaver = true;
            }
            view.onResume();
        }
    }
}

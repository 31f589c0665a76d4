/*
 * Shows or hides ClockView's panels on each click. PanelHideTimer also sets panelsVisible to false
 * when its countdown ends, and this listener takes that state as its starting point.
 */
package com.zenvifen.clockview;

import android.view.View;

class PanelToggleListener implements View.OnClickListener {
    final ClockView view;

    PanelToggleListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        // Ignored unless buttons are shown. Each click clears the hint text and flips the panel's
        // visibility, keeping panelsVisible in step.
        if (view.showButtons) {
            view.clearHelpText();
            if (view.panelsVisible) {
                view.panelsVisible = false;
            } else {
                view.panelsVisible = true;
            }
            // autoHideMillis is passed on every call, whether the panels are being shown or
            // hidden.
            view.setPanelVisible(view.panelsVisible, view.autoHideMillis);
        }
    }
}

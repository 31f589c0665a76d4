package com.zenvifen.clockview;

import android.view.View;

class PauseToggleListener implements View.OnClickListener {
    final ClockView view;

    PauseToggleListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        // Ignored unless buttons are shown. Each click clears the hint text and flips the panel's
        // visibility, keeping helpVisible in step.
        if (view.showButtons) {
            view.clearHelpText();
            if (view.helpVisible) {
                view.helpVisible = false;
            } else {
                view.helpVisible = true;
            }
            view.setPanelVisible(view.helpVisible, view.autoHideMillis);
        }
    }
}

/*
 * Click handler that shows the panel, flips night mode, sets the compass to half alpha in night
 * mode or full alpha otherwise, and commits the new state under <NM>. Unlike the sound toggle, it
 * ignores gesturesLocked.
 */
package com.zenvifen.clockview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

class NightModeListener implements View.OnClickListener {
    final ClockView view;

    NightModeListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        view.setPanelVisible(true, view.autoHideMillis);
        if (view.nightMode) {
            view.nightMode = false;
            view.setNightMode(false);
        } else {
            view.nightMode = true;
            view.setNightMode(true);
        }
        if (view.nightMode) {
            view.compassImage.setImageAlpha(128);
        } else {
            view.compassImage.setImageAlpha(255);
        }

        SharedPreferences settings = view.getApplicationContext().getSharedPreferences("USER_OPTION", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("<NM>", view.nightMode);
        // commit writes synchronously, so the value is stored before the handler returns.
        editor.commit();
    }
}

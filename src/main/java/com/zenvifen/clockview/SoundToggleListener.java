/*
 * Click handler that shows the panel. Unless gestures are locked, it flips soundOn, swaps the
 * button image, shows the matching message through showHelpText and commits the state under <TS>.
 */
package com.zenvifen.clockview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

class SoundToggleListener implements View.OnClickListener {
    final ClockView view;

    SoundToggleListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        view.setPanelVisible(true, view.autoHideMillis);
        if (!view.gesturesLocked) {
            // Turning sound off shows the vibration message, and turning it on shows the sound
            // message.
            if (view.soundOn) {
                view.btnSound.setBackgroundResource(R.drawable.sound_off);
                view.soundOn = false;
                view.helpMessage = view.getString(R.string.txtvibration);
                view.showHelpText(view.helpMessage, 1000L, 1000L);
            } else {
                view.btnSound.setBackgroundResource(R.drawable.sound_on);
                view.soundOn = true;
                view.helpMessage = view.getString(R.string.txtsound);
                view.showHelpText(view.helpMessage, 1000L, 1000L);
            }

            // Saved only when a toggle happened, so a click while gestures are locked leaves the
            // stored value unchanged.
            SharedPreferences settings = view.getApplicationContext().getSharedPreferences("USER_OPTION", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("<TS>", view.soundOn);
            editor.commit();
        }
    }
}

/*
 * Opens UserSettingActivity for a result, which comes back to ClockView's onActivityResult tagged
 * with request code 2121.
 */
package com.zenvifen.clockview;

import android.content.Intent;
import android.view.View;

class SettingsLaunchListener implements View.OnClickListener {
    final ClockView view;

    SettingsLaunchListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(View v) {
        Intent serverIntent = new Intent(view, UserSettingActivity.class);
        view.startActivityForResult(serverIntent, 2121);
    }
}

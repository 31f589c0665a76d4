/*
 * Dialog button handler that stores the version number under <VERSION_NUMBER> with the caller's
 * editor and commits it. The editor and number are fixed at construction, so every click writes
 * the same value.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class VersionDismissListener implements DialogInterface.OnClickListener {
    final ClockView view;
    private final SharedPreferences.Editor editor;
    private final int versionNumber;

    VersionDismissListener(ClockView owner, SharedPreferences.Editor collectedEditor, int number) {
        view = owner;
        editor = collectedEditor;
        versionNumber = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        editor.putInt("<VERSION_NUMBER>", versionNumber);
        editor.commit();
    }
}

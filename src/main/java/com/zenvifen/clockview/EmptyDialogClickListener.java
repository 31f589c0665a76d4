/*
 * Dialog button handler with an empty body, so its button runs no code of its own.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final ClockView view;

    EmptyDialogClickListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
    }
}

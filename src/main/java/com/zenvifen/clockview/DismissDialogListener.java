/*
 * Dialog button handler whose only action is dismissing the dialog that delivered the click.
 */
package com.zenvifen.clockview;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final ClockView view;

    DismissDialogListener(ClockView owner) {
        view = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}

/*
 * Wheel-facing listener that forwards the confirmed color to the dialog's own listener, then
 * dismisses the dialog.
 */
package com.zenvifen.clockview;

class ColorPickerDialogCallback implements ColorSelectionListener {
    final ColorPickerDialog dialog;

    ColorPickerDialogCallback(ColorPickerDialog owner) {
        dialog = owner;
    }

    @Override
    public void onColorSelected(int color, int colorId) {
        dialog.listener.onColorSelected(color, colorId);
        dialog.dismiss();
    }
}

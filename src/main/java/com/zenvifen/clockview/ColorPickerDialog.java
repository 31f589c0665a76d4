/*
 * Dialog that shows a ColorWheelView seeded with the starting color. When the user confirms a
 * color, ColorPickerDialogCallback hands the color and colorId to the caller's listener and closes
 * the dialog.
 */
package com.zenvifen.clockview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public class ColorPickerDialog extends Dialog {
    /**
     * The caller's color slot id, passed unchanged to onColorSelected with the chosen color. The
     * wheel never edits it.
     */
    int colorId = 1;
    /**
     * Caller's callback, reached only through ColorPickerDialogCallback, never directly by the
     * wheel.
     */
    ColorSelectionListener listener;
    /**
     * Color the wheel's center swatch shows before any touch.
     */
    private int initialColor;

    public ColorPickerDialog(Context context, ColorSelectionListener callback, int startColor, int colorId) {
        super(context);
        this.listener = callback;
        this.initialColor = startColor;
        this.colorId = colorId;
        setTitle(getContext().getString(R.string.pref_color_apply));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ColorPickerDialogCallback internalListener = new ColorPickerDialogCallback(this);
        ColorWheelView picker = new ColorWheelView(this, getContext(), internalListener, this.initialColor);
        setContentView(picker);
    }
}

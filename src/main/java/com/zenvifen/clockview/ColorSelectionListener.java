package com.zenvifen.clockview;

/**
 * Callback for a confirmed color. The alpha comes from the dialog's alpha field, not from the
 * color.
 */
public interface ColorSelectionListener {
    public void onColorSelected(int color, int alpha);
}

package com.zenvifen.clockview;

/**
 * Callback for a confirmed color.
 */
public interface ColorSelectionListener {
    public void onColorSelected(int color, int colorId);
}

/*
 * Sets the activity's selectedFontIndex from whichever of its six font options is checked when
 * clicked.
 */
package com.zenvifen.clockview;

import android.view.View;

class FontSelectListener implements View.OnClickListener{
    final SetDigiFontActivity activity;

    FontSelectListener(SetDigiFontActivity owner) {
        activity = owner;
    }

    @Override
	public void onClick(View view) {
        // Options are tested in order and the first checked one wins, giving an index from 1 to 6;
        // with none checked, the index falls back to 1.
        if (activity.fontOption1.isChecked()) {
        	activity.selectedFontIndex = 1;
        } else if (activity.fontOption2.isChecked()) {
        	activity.selectedFontIndex = 2;
        } else if (activity.fontOption3.isChecked()) {
        	activity.selectedFontIndex = 3;
        } else if (activity.fontOption4.isChecked()) {
        	activity.selectedFontIndex = 4;
        } else if (activity.fontOption5.isChecked()) {
        	activity.selectedFontIndex = 5;
        } else if (activity.fontOption6.isChecked()) {
        	activity.selectedFontIndex = 6;
        } else {
        	activity.selectedFontIndex = 1;
        }
    }
}

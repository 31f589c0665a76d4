package com.zenvifen.clockview;

import android.view.View;

class FontSelectListener implements View.OnClickListener{
    final SetDigiFontActivity activity;

    FontSelectListener(SetDigiFontActivity param) {
        activity = param;
    }

    @Override
	public void onClick(View view) {
        // The first checked option wins. With none checked the index falls back to 1, so it is
        // always 1 to 6.
        if (activity.fontOption1.isChecked()) {
        	activity.defaultFontIndex = 1;
        } else if (activity.fontOption2.isChecked()) {
        	activity.defaultFontIndex = 2;
        } else if (activity.fontOption3.isChecked()) {
        	activity.defaultFontIndex = 3;
        } else if (activity.fontOption4.isChecked()) {
        	activity.defaultFontIndex = 4;
        } else if (activity.fontOption5.isChecked()) {
        	activity.defaultFontIndex = 5;
        } else if (activity.fontOption6.isChecked()) {
        	activity.defaultFontIndex = 6;
        } else {
        	activity.defaultFontIndex = 1;
        }
    }
}

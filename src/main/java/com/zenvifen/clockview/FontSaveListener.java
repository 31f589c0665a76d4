package com.zenvifen.clockview;

import android.content.SharedPreferences;
import android.view.View;

class FontSaveListener implements View.OnClickListener{
    final SetDigiFontActivity activity;

    FontSaveListener(SetDigiFontActivity param) {
        activity = param;
    }
    
	@Override
	public void onClick(View view) {
        // Persists the chosen font index under "<DFONT>" in USER_OPTION, then closes the screen.
        SharedPreferences obj = activity.getApplicationContext().
        		getSharedPreferences("USER_OPTION", 0);
        SharedPreferences.Editor localEditor = obj.edit();
        localEditor.putInt("<DFONT>", activity.defaultFontIndex);
        localEditor.commit();
		activity.finish();
	}
}

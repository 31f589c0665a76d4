/*
 * Saves the activity's chosen font index under "<DFONT>" in the private USER_OPTION preferences
 * when clicked, then closes the activity.
 */
package com.zenvifen.clockview;

import android.content.SharedPreferences;
import android.view.View;

class FontSaveListener implements View.OnClickListener{
    final SetDigiFontActivity activity;

    FontSaveListener(SetDigiFontActivity owner) {
        activity = owner;
    }
    
	@Override
	public void onClick(View view) {
        SharedPreferences settings = activity.getApplicationContext().
        		getSharedPreferences("USER_OPTION", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("<DFONT>", activity.selectedFontIndex);
        // commit writes synchronously, so the value is stored before finish runs.
        editor.commit();
		activity.finish();
	}
}

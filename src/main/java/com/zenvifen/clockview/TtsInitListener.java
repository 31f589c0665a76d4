/*
 * Once the text-to-speech engine finishes initialising, records in the activity's speechFlag
 * whether it can speak the device's current locale.
 */
package com.zenvifen.clockview;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class TtsInitListener implements TextToSpeech.OnInitListener {
	final SetTalkingClockActivity activity;
	TtsInitListener(SetTalkingClockActivity talkingClockActivity) {
		activity=talkingClockActivity;
	}
	@Override
	public void onInit(int status) {
		if(status == TextToSpeech.SUCCESS) {
			Locale loc = activity.getResources().getConfiguration().locale;
			// Support at language, country or variant level enables speech; missing voice data or
			// an unsupported language disables it.
			switch (activity.tts.isLanguageAvailable(loc)) {
            case TextToSpeech.LANG_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
            case TextToSpeech.LANG_COUNTRY_AVAILABLE:
            	activity.speechFlag=true;
               break;
            case TextToSpeech.LANG_MISSING_DATA:
            case TextToSpeech.LANG_NOT_SUPPORTED:
            	activity.speechFlag=false;
               break;
			}
		} else {
			activity.speechFlag=false;
		}
	}
}

/*
 * Sets TalkingService's talkingActive flag once the speech engine has finished starting, so later
 * announcements know whether they may speak.
 */
package com.zenvifen.clockview;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

class TalkingTtsInitListener implements TextToSpeech.OnInitListener {
	final TalkingService service;
	TalkingTtsInitListener(TalkingService s) {
		service = s;
	}
	public void onInit(int status) {
		// true needs a started engine and the device locale available at language, country or
		// variant level. A failed start, an unsupported language or missing data gives false, and
		// any other result leaves the flag unchanged.
		if (status==TextToSpeech.SUCCESS) {
			Locale language = service.getResources().getConfiguration().locale;
			int result = service.tts.isLanguageAvailable(language);
			switch (result) {
			case TextToSpeech.LANG_NOT_SUPPORTED:
				service.talkingActive = false;
				break;
			case TextToSpeech.LANG_MISSING_DATA:
				service.talkingActive = false;
				break;
			case TextToSpeech.LANG_COUNTRY_AVAILABLE:
				service.talkingActive = true;
				break;
			case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
				service.talkingActive = true;
				break;
			case TextToSpeech.LANG_AVAILABLE:
				service.talkingActive = true;
				break;
			}
		} else {
			service.talkingActive = false;
		}
	}
}

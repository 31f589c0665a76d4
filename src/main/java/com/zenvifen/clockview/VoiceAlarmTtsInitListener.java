package com.zenvifen.clockview;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Records in ttsReady whether speech can be used. It is true only when the engine started and the
 * device locale is available.
 */
class VoiceAlarmTtsInitListener implements TextToSpeech.OnInitListener {
	final VoiceAlarmPopup popup;
	VoiceAlarmTtsInitListener(VoiceAlarmPopup p) {
		popup = p;
	}
	public void onInit(int status) {
		if (status==TextToSpeech.SUCCESS) {
			Locale language = popup.getResources().getConfiguration().locale;
			int result = popup.tts.isLanguageAvailable(language);
			// Any result not listed here leaves ttsReady unchanged.
			switch (result) {
			case TextToSpeech.LANG_NOT_SUPPORTED:
				popup.ttsReady = false;
				break;
			case TextToSpeech.LANG_MISSING_DATA:
				popup.ttsReady = false;
				break;
			case TextToSpeech.LANG_COUNTRY_AVAILABLE:
				popup.ttsReady = true;
				break;
			case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
				popup.ttsReady = true;
				break;
			case TextToSpeech.LANG_AVAILABLE:
				popup.ttsReady = true;
				break;
			}
		} else {
			popup.ttsReady = false;
		}
	}
}

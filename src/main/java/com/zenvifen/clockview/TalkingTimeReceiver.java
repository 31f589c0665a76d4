package com.zenvifen.clockview;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;

import java.util.Calendar;

/**
 * Checks the three voice alarms on each broadcast and announces the first one that matches. If
 * none fired, it may sound the hourly chime instead.
 */
class TalkingTimeReceiver extends BroadcastReceiver {
	final TalkingService service;
	TalkingTimeReceiver(TalkingService s) {
		service = s;
	}
	public void onReceive(Context context, Intent intent) {
		boolean timeOk = false;
		int alarmIdx = 0, msgWeekDay, wkHour, wkMin;
		String alarmMsg = "";
		// Each check compares the exact hour and minute, so an alarm fires only if this receiver
		// runs during that minute.
		Calendar calendar = Calendar.getInstance();
		wkHour = calendar.get(Calendar.HOUR_OF_DAY);
		wkMin = calendar.get(Calendar.MINUTE);
		// DAY_OF_WEEK runs from 1 (Sunday) to 7. alarm1Days, alarm2Days, alarm3Days
		// and hourlyDays are indexed by it, so they need at least 8 entries.
		msgWeekDay = calendar.get(Calendar.DAY_OF_WEEK);
	    SharedPreferences sharedPrefs = service.getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
	    // The enabled flags are reloaded on every call, so a one-shot alarm that was turned off on
	    // dismissal stops firing.
	    service.mTalkingMsg1 = sharedPrefs.getBoolean("<TKMSG1>", false);
	    service.mTalkingMsg2 = sharedPrefs.getBoolean("<TKMSG2>", false);
	    service.mTalkingMsg3 = sharedPrefs.getBoolean("<TKMSG3>", false);
// if voice alarm message #1 should be announced now
	    if ((service.mTalkingMsg1)&&(wkHour == service.alarm1Hour)&&(wkMin == service.alarm1Min)) {
	    	// A non-repeating alarm fires on any day, and a repeating one only on days set in its
	    	// array. If alarm 1's time matches but its day is off, alarms 2 and 3 are not checked.
	    	if (service.mTalkingMsg1Repeat) {
// check if repeated messege should be announced on the day of the week
	    		if (service.alarm1Days[msgWeekDay]) {
	    			timeOk = true;
	    			alarmIdx = 1;
	    		}
	    	} else {
	    		timeOk = true;
    			alarmIdx = 1;
	    	}
        } else 
// if voice alarm message #2 should be announced now
		if ((service.mTalkingMsg2)&&(wkHour == service.alarm2Hour)&&(wkMin == service.alarm2Min)) {
        	if (service.mTalkingMsg2Repeat) {
// check if repeated messege should be announced on the day of the week
	    		if (service.alarm2Days[msgWeekDay]) {
	    			timeOk = true;
	    			alarmIdx = 2;
	    		}
			} else {
	    		timeOk = true;
    			alarmIdx = 2;
	    	}
        } else 
// if voice alarm message #3 should be announced now
		if ((service.mTalkingMsg3)&&(wkHour == service.alarm3Hour)&&(wkMin == service.alarm3Min)) {
        	if (service.mTalkingMsg3Repeat) {
// check if repeated messege should be announced on the day of the week
	    		if (service.alarm3Days[msgWeekDay]) {
	    			timeOk = true;
	    			alarmIdx = 3;
	    		}
			} else {
	    		timeOk = true;
    			alarmIdx = 3;
	    	}
        }

    	// Alarms are tried in order from 1 to 3, and the first matching one wins. Two alarms set
    	// to the same minute announce only the lower number.
    	if (timeOk) {
			switch (alarmIdx) {
			case 1:
// get a text of voice alarm message #1
				alarmMsg = sharedPrefs.getString("<TMSG1>","");
				break;
			case 2:
// get a text of voice alarm message #2
				alarmMsg = sharedPrefs.getString("<TMSG2>","");
				break;
			case 3:
// get a text of voice alarm message #3
				alarmMsg = sharedPrefs.getString("<TMSG3>","");
				break;
			}
        	// The beep plays whenever mTTSAuto is set, even if the engine or language is
        	// unavailable. Speech also needs talkingActive.
        	if (service.mTTSAuto) {
    			service.playBeep(context);
    			if (service.talkingActive) {
    				// QUEUE_FLUSH drops anything still queued for speaking.
    				service.tts.speak(alarmMsg,TextToSpeech.QUEUE_FLUSH,null);
    			}
            } else {
                Vibrator vibrator = (Vibrator) service.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(500);
                }
            }
        	{
    			SharedPreferences.Editor settingPrefsEditor = service.getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE).edit();
    			// The popup reads this key to learn which message fired. commit() writes
    			// synchronously, so the value is stored before the popup launches.
    			settingPrefsEditor.putInt("<VoiceAlarmMsgIdx>", alarmIdx);
    			settingPrefsEditor.commit();

    	    	Intent launchIntent = service.buildLaunchIntent(new ComponentName("com.zenvifen.clockview", 
    	    			"com.zenvifen.clockview.VoiceAlarmPopup"));
    			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	    	PendingIntent pintent = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT);
    			try {
    				// Send failures, such as a cancelled PendingIntent, are ignored, and then no
    				// popup appears.
    				pintent.send();
    			} catch (Exception e) {
    				
    			}
        	}
        } else {
        	// The chime sounds only at minute 0, on days enabled in hourlyDays, and only when no
        	// voice alarm fired this call.
        	if (service.mTalkingHour && wkMin == 0 && service.hourlyDays[msgWeekDay]) {
        		boolean chimeAllowed = true;
        		int quietStartTime;
        		// A quiet start that has minutes rounds up to the next whole hour, so 22:30
        		// becomes 23. The end uses its hour only.
        		if (service.mHNOStartMin > 0) {
        			quietStartTime = service.mHNOStartHour + 1;
        		} else {
        			quietStartTime = service.mHNOStartHour;
        		}
        		// With quiet hours disabled the chime always plays.
        		if (service.mTalkingHourNO) {
        			// This handles a window that wraps past midnight. With start 23 and end 7,
        			// hours 23 and 0 to 7 clear the flag, and hours 8 to 22 chime. Equal start and
        			// end clear every hour.
        			if (quietStartTime >= service.mHNOEndHour) {
        				if (((wkHour >= quietStartTime)&&(wkHour >= service.mHNOEndHour))||((wkHour <= quietStartTime)&&(wkHour <= service.mHNOEndHour))) {
            				chimeAllowed = false;
        				}
        			} else {
        				// This is a same-day window with both ends inclusive. Start 1 and end 5
        				// clears hours 1 to 5.
        				if ((wkHour >= quietStartTime)&&(wkHour <= service.mHNOEndHour)) {
            				chimeAllowed = false;
        				}
        			}
        		}
        		if (chimeAllowed) {
    	        	String timeMsg = "";
    	        	if (service.mTTSAuto) {
    	    			service.playBeep(context);
    	    			if (service.talkingActive) {
    	    				// A positive language code puts the AM/PM word first and appends
    	    				// tts_hour. Otherwise tts_it_is comes first.
    	    				int languageCode = service.getLanguageCode();
    	    				// Hour 0 is spoken as 12 AM, 12 as 12 PM, and 13 to 23 as 1 to 11 PM.
    	    				if (wkHour == 0) {
    	    					if (languageCode > 0) {
			        	    		timeMsg = service.getString(R.string.txtAM) + " " + 12 + service.getString(R.string.tts_hour);
			    	        		timeMsg += " " + service.getString(R.string.tts_it_is);
			        	    	} else {
			    	        		timeMsg = service.getString(R.string.tts_it_is) + " " + 12;
			    	        		timeMsg += " " + service.getString(R.string.txtAM);
			        	    	}
    	    				} else if ((wkHour > 0)&&(wkHour < 12)) {
    	    					if (languageCode > 0) {
			        	    		timeMsg = service.getString(R.string.txtAM) + " " + wkHour + service.getString(R.string.tts_hour);
			    	        		timeMsg += " " + service.getString(R.string.tts_it_is);
			        	    	} else {
			    	        		timeMsg = service.getString(R.string.tts_it_is) + " " + wkHour;
			    	        		timeMsg += " " + service.getString(R.string.txtAM);
			        	    	}
    	    				} else if (wkHour == 12) {
    				        	if (languageCode > 0) {
			        	    		timeMsg = service.getString(R.string.txtPM) + " " + 12 + service.getString(R.string.tts_hour);
			    	        		timeMsg += " " + service.getString(R.string.tts_it_is);
			        	    	} else {
			    	        		timeMsg = service.getString(R.string.tts_it_is) + " " + 12;
			    	        		timeMsg += " " + service.getString(R.string.txtPM);
			        	    	}
    	    				} else {
    	    					int wkHour12 = wkHour - 12;
    				        	if (languageCode > 0) {
			        	    		timeMsg = service.getString(R.string.txtPM) + " " + wkHour12 + service.getString(R.string.tts_hour);
			    	        		timeMsg += " " + service.getString(R.string.tts_it_is);
			        	    	} else {
			    	        		timeMsg = service.getString(R.string.tts_it_is) + " " + wkHour12;
			    	        		timeMsg += " " + service.getString(R.string.txtPM);
			        	    	}
    	    				}
        	    			service.tts.speak(timeMsg,TextToSpeech.QUEUE_FLUSH,null);
    	    			}
    	            } else {
    	                Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    	                if (vibrator != null) {
	                        // The first value is the start delay, and the rest alternate on and
	                        // off in ms: two 500 ms pulses 100 ms apart. -1 plays it once.
	                        long[] vibrationPattern = {0, 500, 100, 500};
	                        vibrator.vibrate(vibrationPattern, -1);
    	                }
    	            }
        		}
        	}
        }
	}
}

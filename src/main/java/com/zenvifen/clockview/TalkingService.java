/*
 * Started service behind the talking clock. Each start re-reads the USER_OPTION preferences and
 * stops the service if the hourly announcement and all three voice messages are off; otherwise it
 * registers timeTickReceiver for TIME_TICK once and rebuilds the text-to-speech engine.
 * mTimeChangedReceiver holds per-minute logic. It builds a localized hour announcement from string
 * arrays, gated by weekday, the optional quiet window and lastSpokenHour, then plays a beep and
 * speaks it only while talkingActive is set. At a voice message's exact minute on an enabled
 * weekday it stores the message index in the preferences and opens VoiceAlarmPopup. The settings
 * fields are written by onStartCommand and read by that tick logic.
 */
package com.zenvifen.clockview;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.Calendar;
import java.util.Locale;

public class TalkingService extends Service {

	/**
	 * Guards registration, so repeated starts register the tick receiver once and onDestroy
	 * unregisters only what was registered.
	 */
	private boolean mRegistered = false;
	/**
	 * Registered for ACTION_TIME_TICK in onStartCommand and handed this service.
	 */
	private BroadcastReceiver timeTickReceiver = new TalkingTimeReceiver(this);

	boolean mUsingTalkingService = false;
	boolean mTalkingHour = true;
	boolean mTalkingHourNO = false;
	/**
	 * Quiet period of the hourly announcement, kept while mTalkingHourNO is set. A start with
	 * minutes rounds up to the next hour and the end hour is quiet too, so with the defaults the
	 * hour is announced from 07:00 to 22:00.
	 */
	int mHNOStartHour = 22;
	int mHNOStartMin = 30;
	int mHNOEndHour = 6;
	/**
	 * Enable flags for the three voice messages; onStartCommand loads a message's weekday array
	 * only while its flag is on.
	 */
	boolean mTalkingMsg1 = false;
	boolean mTalkingMsg2 = false;
	boolean mTalkingMsg3 = false;
	boolean mTalkingMsg1Repeat = false;
	boolean mTalkingMsg2Repeat = false;
	boolean mTalkingMsg3Repeat = false;

	boolean mTTSAuto = true;

	/**
	 * These zeros are replaced in onStartCommand, whose defaults are 06:00, 12:00 and 18:00.
	 */
	int alarm1Hour = 0;
	int alarm2Hour = 0;
	int alarm3Hour = 0;
	int alarm1Min = 0;
	int alarm2Min = 0;
	int alarm3Min = 0;

	/**
	 * Indexed by Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday, so index 0 is never
	 * read and the length must stay 8.
	 */
	boolean hourlyDays[] = new boolean[8];
	boolean alarm1Days[] = new boolean[8];
	boolean alarm2Days[] = new boolean[8];
	boolean alarm3Days[] = new boolean[8];


	/* handler for Texttospeech object */
	TextToSpeech tts;
	boolean talkingActive = false;
	/**
	 * The inline mTimeChangedReceiver compares it with HOUR_OF_DAY to keep one announcement per hour.
	 */
	int lastSpokenHour = 0; // 중복 음성방지

	/* Builds an intent that launches the given component in a new task */
	Intent buildLaunchIntent(ComponentName name) {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(name);
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service rather
		// than from an activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it runs only when started.
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {

		// Failures are swallowed so that super.onDestroy still runs.
		try {
			if (mRegistered) {
				unregisterReceiver(timeTickReceiver); // Unregister for TIME_TICK event
			}
			if ( tts != null ) {
				// don't forget to shutdown!
				tts.shutdown();
				tts = null;
			}
		} catch(Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Mode 0 is MODE_PRIVATE. Every start re-reads all options, so settings changed elsewhere
		// take effect on the next start.
		SharedPreferences settings = this.getApplicationContext().getSharedPreferences("USER_OPTION", 0);
		mTalkingHour = settings.getBoolean("<TKHOUR>", true);
		mTalkingHourNO = settings.getBoolean("<TKHOURNO>", false);
		mTalkingMsg1 = settings.getBoolean("<TKMSG1>", false);
		mTalkingMsg2 = settings.getBoolean("<TKMSG2>", false);
		mTalkingMsg3 = settings.getBoolean("<TKMSG3>", false);
		mTalkingMsg1Repeat = settings.getBoolean("<TKMSG1RPT>", false);
		mTalkingMsg2Repeat = settings.getBoolean("<TKMSG2RPT>", false);
		mTalkingMsg3Repeat = settings.getBoolean("<TKMSG3RPT>", false);
		mTTSAuto = settings.getBoolean("<TS>", true);

		if (!mTalkingHour && !mTalkingMsg1
				&& !mTalkingMsg2 && !mTalkingMsg3) {
			// With nothing to announce, the service stops before registering the receiver or
			// creating an engine.
			stopSelf();
			return super.onStartCommand(intent, flags, startId);
		}

		// Weekday arrays are reloaded only for enabled features. A disabled feature keeps its old
		// values, and the tick logic never reads them because it tests the flag first. The hourly
		// defaults turn on indices 2 to 6, Monday to Friday.
		if (mTalkingHour) {
			// 매시간 알람(매일 또는 평일)
			hourlyDays[1] = settings.getBoolean("<HDAY_1>", false);
			hourlyDays[2] = settings.getBoolean("<HDAY_2>", true);
			hourlyDays[3] = settings.getBoolean("<HDAY_3>", true);
			hourlyDays[4] = settings.getBoolean("<HDAY_4>", true);
			hourlyDays[5] = settings.getBoolean("<HDAY_5>", true);
			hourlyDays[6] = settings.getBoolean("<HDAY_6>", true);
			hourlyDays[7] = settings.getBoolean("<HDAY_7>", false);
		}

		if (mTalkingMsg1) {
			// 음성메시지 1 알람(사용자 지정)
			alarm1Days[1] = settings.getBoolean("<ADAY1_1>", false);
			alarm1Days[2] = settings.getBoolean("<ADAY1_2>", false);
			alarm1Days[3] = settings.getBoolean("<ADAY1_3>", false);
			alarm1Days[4] = settings.getBoolean("<ADAY1_4>", false);
			alarm1Days[5] = settings.getBoolean("<ADAY1_5>", false);
			alarm1Days[6] = settings.getBoolean("<ADAY1_6>", false);
			alarm1Days[7] = settings.getBoolean("<ADAY1_7>", false);
		}
		if (mTalkingMsg2) {
			// 음성메시지 2 알람(사용자 지정)
			alarm2Days[1] = settings.getBoolean("<ADAY2_1>", false);
			alarm2Days[2] = settings.getBoolean("<ADAY2_2>", false);
			alarm2Days[3] = settings.getBoolean("<ADAY2_3>", false);
			alarm2Days[4] = settings.getBoolean("<ADAY2_4>", false);
			alarm2Days[5] = settings.getBoolean("<ADAY2_5>", false);
			alarm2Days[6] = settings.getBoolean("<ADAY2_6>", false);
			alarm2Days[7] = settings.getBoolean("<ADAY2_7>", false);
		}
		if (mTalkingMsg3) {
			// 음성메시지 3 알람(사용자 지정)
			alarm3Days[1] = settings.getBoolean("<ADAY3_1>", false);
			alarm3Days[2] = settings.getBoolean("<ADAY3_2>", false);
			alarm3Days[3] = settings.getBoolean("<ADAY3_3>", false);
			alarm3Days[4] = settings.getBoolean("<ADAY3_4>", false);
			alarm3Days[5] = settings.getBoolean("<ADAY3_5>", false);
			alarm3Days[6] = settings.getBoolean("<ADAY3_6>", false);
			alarm3Days[7] = settings.getBoolean("<ADAY3_7>", false);
		}

		if ( !mRegistered ) {
			// Register for Intent broadcast {TIME_TICK} (every minute)
			registerReceiver(timeTickReceiver,
					new IntentFilter(Intent.ACTION_TIME_TICK));
			mRegistered = true;
		}

		// Quiet window values are read on every start, whether or not mTalkingHourNO is set.
		mHNOStartHour = settings.getInt("<TKHOURNOSTARTHOUR>", 22);
		mHNOStartMin = settings.getInt("<TKHOURNOSTARTMIN>", 30);
		mHNOEndHour = settings.getInt("<TKHOURNOENDHOUR>", 6);

		alarm1Hour = settings.getInt("<THOUR1>", 6);
		alarm1Min = settings.getInt("<TMIN1>", 0);
		alarm2Hour = settings.getInt("<THOUR2>", 12);
		alarm2Min = settings.getInt("<TMIN2>", 0);
		alarm3Hour = settings.getInt("<THOUR3>", 18);
		alarm3Min = settings.getInt("<TMIN3>", 0);

		// The previous engine is shut down before initTts replaces it, so a restart leaves only
		// one engine.
		if ( tts != null ) {
			// don't forget to shutdown!
			tts.shutdown();
			tts = null;
		}

		initTts();

		// START_REDELIVER_INTENT asks the system to restart the service after it is killed and
		// redeliver the last intent, which runs this setup again.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Intent.ACTION_TIME_TICK : sent every minute
	 * */
	private BroadcastReceiver mTimeChangedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			Calendar c = Calendar.getInstance();
			// Minutes since midnight, compared exactly with each alarm's hour*60+min; for example,
			// 18:05 gives 18*60+5 = 1085.
			int minutes = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
			int currentWeekday = c.get(Calendar.DAY_OF_WEEK);
			Locale l = context.getResources().getConfiguration().locale;
			String language = l.getLanguage();
			String announceString = "";
			// lid picks the entry of R.array.alarm_say_time. Any language other than Japanese or
			// Korean uses the first entry.
			int lid = 1; // 1=en, 2=ko, 3=ja

			if (language.equals("ja")) lid = 3;
			else if (language.equals("ko")) lid = 2;

			if ( mTalkingHour && hourlyDays[currentWeekday] ) {

				int currentHour = c.get(Calendar.HOUR_OF_DAY);
				int currentHMin = (currentHour * 60 + c.get(Calendar.MINUTE));
				int hnoStartMin = mHNOStartHour * 60 + mHNOStartMin;
				// With the defaults, hnoStartMin is 22*60+30 = 1350 and hnoEndMin is 6*60 = 360.
				// So while mTalkingHourNO is set, the hour is spoken only on ticks from 06:00
				// through 22:29.
				int hnoEndMin = mHNOEndHour * 60;

				// The quiet window applies only while mTalkingHourNO is set. It does not wrap past
				// midnight: a start time earlier than the end hour leaves no minute inside it.
				if (!mTalkingHourNO || (currentHMin >= hnoEndMin && currentHMin < hnoStartMin)) {

					// The first allowed tick of a new hour speaks it, not only minute zero. For
					// example, a first tick at 14:37 announces 14, and the later ticks in hour 14
					// stay silent.
					if (currentHour != lastSpokenHour) {

						lastSpokenHour = currentHour;
						String[] alarmSpeakTextArray = context.getResources().getStringArray(R.array.alarm_say_time);
						String[] alarmSpeakHourArray = context.getResources().getStringArray(R.array.alarm_say_hour);
						// alarm_say_time needs at least three entries for lid 1 to 3, and
						// alarm_say_hour needs one entry for each hour from 0 to 23.
						announceString = alarmSpeakTextArray[lid-1];
						// The dollar sign is escaped because replaceAll treats its pattern as a
						// regular expression. %1$s becomes the numeric hour and %2$s that hour's
						// entry from alarm_say_hour.
						announceString = announceString.replaceAll("%1\\$s", String.valueOf(currentHour));
						announceString = announceString.replaceAll("%2\\$s",alarmSpeakHourArray[currentHour]);
					}
				}
			}

			if ( mTalkingMsg1 && alarm1Days[currentWeekday] ) {

				// Fires only on the tick whose minute equals the alarm time exactly; if that tick
				// is missed, the message is skipped for the day.
				if ((minutes == alarm1Hour * 60 + alarm1Min) ) {

					SharedPreferences settings = context.getSharedPreferences("USER_OPTION", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("<VoiceAlarmMsgIdx>", 1);
					// commit writes synchronously, so VoiceAlarmPopup, which reads this index in
					// its onCreate, knows which message to show.
					editor.commit();
					Intent pop = buildLaunchIntent(new ComponentName(context, VoiceAlarmPopup.class));
					startActivity(pop);
				}
			}

			if ( mTalkingMsg2 && alarm2Days[currentWeekday] ) {

				if ((minutes == alarm2Hour * 60 + alarm2Min) ) {

					SharedPreferences settings = context.getSharedPreferences("USER_OPTION", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("<VoiceAlarmMsgIdx>", 2);
					editor.commit();
					Intent pop = buildLaunchIntent(new ComponentName(context, VoiceAlarmPopup.class));
					startActivity(pop);
				}
			}

			if ( mTalkingMsg3 && alarm3Days[currentWeekday] ) {

				if ((minutes == alarm3Hour * 60 + alarm3Min)) {

					SharedPreferences settings = context.getSharedPreferences("USER_OPTION", 0);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt("<VoiceAlarmMsgIdx>", 3);
					editor.commit();
					Intent pop = buildLaunchIntent(new ComponentName(context, VoiceAlarmPopup.class));
					startActivity(pop);
				}
			}

			// The announcement is non-empty only when this tick produced a new hour; the message
			// alarms never set it.
			if ( announceString != "" ) {
				// playBeep blocks this thread for 500 ms, so the tone finishes before the speech
				// is queued.
				playBeep(TalkingService.this); /* 먼저 알림음 재생 */

				/* 실제 시간 알림 */
				// Speech only when the engine started with voice data (TalkingTtsInitListener).
				if ( talkingActive ) {
					if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
						Bundle params = new Bundle();
						params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
						// QUEUE_ADD appends to anything still being spoken. On Lollipop and later,
						// the four-argument speak passes full volume 1.0 in the params bundle.
						tts.speak(announceString, TextToSpeech.QUEUE_ADD, params, "UniqueID");
					} else {
						tts.speak(announceString, TextToSpeech.QUEUE_ADD, null);
					}
				}
			}
		}

	};

    /* TTS 오브젝트 생성 및 초기화 */
	public void initTts() {

		// The engine is assigned right away but initialises asynchronously. onInit sets
		// talkingActive when init succeeded and the device locale has voice data.
		tts = new TextToSpeech(this, new TalkingTtsInitListener(this));

	}

	/**
	 * Maps the device language to 1 for Japanese, 2 for Korean and 0 for anything else; this
	 * numbering differs from lid in the tick logic.
	 */
	public int getLanguageCode() {
		int langID = 0;
		Locale l = getApplicationContext().getResources().getConfiguration().locale;
		String language = l.getLanguage();
		if ( language.equals("ja") ) {
			langID = 1;
		} else if ( language.equals("ko") ) {
			langID = 2;
		}
		return langID;
	}

	/* 알림음 Generation */
	public void playBeep(Context context) {
		// Volume 85 is on ToneGenerator's 0 to 100 scale.
		ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 85);

		toneG.startTone(ToneGenerator.TONE_PROP_ACK, 500);

		try {
			// The sleep keeps the generator alive for the tone's 500 ms; releasing it earlier
			// would cut the tone off.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			//do nothing with the exception 
		}
		toneG.release();
	}
}

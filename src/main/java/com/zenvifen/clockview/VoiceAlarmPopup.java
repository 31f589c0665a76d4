package com.zenvifen.clockview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.TextView;

/**
 * Popup for a voice alarm. Which message it shows and speaks comes from "<VoiceAlarmMsgIdx>",
 * written just before launch.
 */
public class VoiceAlarmPopup extends Activity {

	Button alarmButton;
	TextToSpeech tts;
	boolean mTTSAuto = true;

	private final int mMaxSpeakCount = 4;
	int mSpokenCount = 0;

	String mSpeakmsg = "";
	boolean mIsFinishing = false;
	boolean mAnimating = false;
	private Animation mButtonAnimation; /* Button blinking */
	int mAlarmMsgIndex = 1; // 1, 2, 3
	boolean mTalkingMsg1Repeat = false;
	boolean mTalkingMsg2Repeat = false;
	boolean mTalkingMsg3Repeat = false;
	/** Whether speech can be used, as VoiceAlarmTtsInitListener records it. */
	boolean ttsReady = false;
	VoiceAlarmRepeatReceiver timeTickReceiver = new VoiceAlarmRepeatReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.notipopup); 

		// This prevents tapping outside from dismissing the popup. Only the button closes it.
		if( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) { // setFinishOnTouchOutside needs API 11
			setFinishOnTouchOutside(false);
		}

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		SharedPreferences settings = this.getApplicationContext().getSharedPreferences("USER_OPTION", 0);
		mTTSAuto = settings.getBoolean("<TS>", true);
		// Valid values are 1 to 3. Any other value leaves the message empty.
		mAlarmMsgIndex = settings.getInt("<VoiceAlarmMsgIdx>", 1);
		mTalkingMsg1Repeat = settings.getBoolean("<TKMSG1RPT>", false);
		mTalkingMsg2Repeat = settings.getBoolean("<TKMSG2RPT>", false);
		mTalkingMsg3Repeat = settings.getBoolean("<TKMSG3RPT>", false);

		switch(mAlarmMsgIndex) {
		case 1: mSpeakmsg = settings.getString("<TMSG1>", ""); break;
		case 2: mSpeakmsg = settings.getString("<TMSG2>", ""); break;
		case 3: mSpeakmsg = settings.getString("<TMSG3>", ""); break;
		default: break;
		}

		((TextView)findViewById(R.id.textView1)).setText(getString(R.string.app_name));
		((TextView)findViewById(R.id.textView2)).setText(mSpeakmsg);

		alarmButton = (Button) findViewById(R.id.button1);
		// Alpha fades 1→0 over 500 ms and then reverses, so one blink cycle lasts 1 s.
		mButtonAnimation = new AlphaAnimation(1.0f, 0.0f); // Change alpha from fully visible to invisible
		mButtonAnimation.setDuration(500); // duration - 0.5 second
		mButtonAnimation.setInterpolator(new LinearInterpolator()); // do not alter animation rate
		mButtonAnimation.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
		mButtonAnimation.setRepeatMode(Animation.REVERSE);
		alarmButton.startAnimation(mButtonAnimation);
		initTts();
		mAnimating = true;

		// Closing switches a one-shot message off, so it is not spoken again the next day.
		alarmButton.setOnClickListener(new VoiceAlarmDismissListener(this));

		// Register for Intent broadcast {TIME_TICK} (every minute)
		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

	}

	@Override
	protected void onDestroy() {

		try {
			alarmButton.clearAnimation();
			// Registered unconditionally in onCreate. If the close button already unregistered it,
			// the throw is caught below.
			unregisterReceiver(timeTickReceiver); // Unregister for TIME_TICK event
			if ( tts != null ) {
				// don't forget to shutdown!
				tts.shutdown();
				tts = null;
			}
		} catch(UnsupportedOperationException uoe) {
		} catch(IllegalStateException ise) {
		} catch(IllegalArgumentException iae) {
		} catch(OutOfMemoryError oome) {
		} catch(NullPointerException npe) {
		} catch(Exception e) {
		}

		ViewCleaner.cleanUp(getWindow().getDecorView());

		super.onDestroy();
	}

	/**
	 * The message is first spoken on the first TIME_TICK after creation, not when the popup opens.
	 */
	BroadcastReceiver repeatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			boolean cancelAlarm = true;
			switch(mAlarmMsgIndex) {
			case 1: if(mTalkingMsg1Repeat) cancelAlarm = false; break;
			case 2: if(mTalkingMsg2Repeat) cancelAlarm = false; break;
			case 3: if(mTalkingMsg3Repeat) cancelAlarm = false; break;
			default: break;
			}
			
			// finish() does not end this call. A non-repeating alarm still speaks once on this
			// tick before it closes.
			if(cancelAlarm || mIsFinishing ) { // 반복비트가 꺼져 있으면 단 1회만 실행.
				finish();
			}

			if( mSpokenCount < mMaxSpeakCount ) { /* Repeat talking 4 times maximum */
				// ttsReady is set only once the engine started with voice data.
				if( !mIsFinishing && ttsReady ) { /* Does not run if the 'Close' button clicked */
					if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
						Bundle params = new Bundle();
						params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, 1.0f);
						tts.speak(mSpeakmsg, TextToSpeech.QUEUE_ADD, params, "UniqueID");
					} else {
						tts.speak(mSpeakmsg, TextToSpeech.QUEUE_ADD, null);
					}

					// mAnimating is set to true in onCreate, and while it stays true the count is
					// held at 0, so the mMaxSpeakCount limit is not reached.
					if( mAnimating ) {
						mSpokenCount = 0;
					} else {
						mSpokenCount++;
					}
				}
			} else {
				finish();
			}
		}
	};

	public void initTts() {
		try {
			tts = new TextToSpeech(this, new VoiceAlarmTtsInitListener(this));
		} catch(UnsupportedOperationException uoe) {
		} catch(IllegalStateException ise) {
		} catch(IllegalArgumentException iae) {
		} catch(OutOfMemoryError oome) {
		} catch(NullPointerException npe) {
		} catch(Exception e) {
		}
	}

	/* 알림음 Generation */
	public void playBeep(Context context) {
		ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 85);

		toneG.startTone(ToneGenerator.TONE_PROP_ACK, 500);

		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			//do nothing with the exception 
		}
		toneG.release();
	}

}

/*
 * Lets the user set up a spoken clock: an hourly announcement with a quiet window, and three timed
 * messages, each with seven day toggles. onCreate reads every setting from the "USER_OPTION"
 * preferences into fields, paints the switches, day circles and 12-hour time labels from them, and
 * wires the click, text and time-picker listeners. Those listeners change only the fields and the
 * views. onBackPressed, which the OK button also calls, checks the values, writes them all back
 * with one commit and finishes. A TextToSpeech engine plays message previews, and a short tone
 * sounds before each time picker opens and on OK.
 */
package com.zenvifen.clockview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

/**
 * All screen state lives in package-private or private fields that the anonymous listeners below
 * read and write directly, so a field changed by a click is what onBackPressed later saves.
 */
public class SetTalkingClockActivity extends Activity {
	/**
	 * The checked state of these switches is read only when saving, so toggling one has no effect
	 * until the screen is closed through onBackPressed.
	 */
	private Switch hourSwitch;
	private Switch message1Switch;
	private Switch message2Switch;
	private Switch message3Switch;

    /**
     * Each label's background, circle_on_text or circle_off_text, is the only visible sign of the
     * matching hourlyDayFlags entry; label N pairs with index N.
     */
    TextView hourlyDayLabel1, hourlyDayLabel2, hourlyDayLabel3, 
    hourlyDayLabel4, hourlyDayLabel5, hourlyDayLabel6, hourlyDayLabel7;
    
    /**
     * Day circles for the first timed message; label N pairs with alarm1DayFlags[N], and the two
     * sets below follow the same pairing for messages 2 and 3.
     */
    TextView alarm1DayLabel1, alarm1DayLabel2, alarm1DayLabel3, 
    alarm1DayLabel4, alarm1DayLabel5, alarm1DayLabel6, alarm1DayLabel7;

    TextView alarm2DayLabel1, alarm2DayLabel2, alarm2DayLabel3, 
    alarm2DayLabel4, alarm2DayLabel5, alarm2DayLabel6, alarm2DayLabel7;

    TextView alarm3DayLabel1, alarm3DayLabel2, alarm3DayLabel3, 
    alarm3DayLabel4, alarm3DayLabel5, alarm3DayLabel6, alarm3DayLabel7;

    /**
     * These labels show a time in 12-hour form followed by a down-pointing triangle mark, and each
     * opens a TimePickerDialog when tapped.
     */
    TextView hourNoStartLabel, hourNoEndLabel;
	TextView hour1Label, hour2Label, hour3Label;

    /**
     * Turns the quiet window between the start and end times on or off; its state is saved exactly
     * as checked, with no day check applied.
     */
    private CheckBox hourNoCheckBox;

	private Button okButton;
	
	/**
	 * Message inputs whose watchers in onCreate remove blank lines and a trailing newline, and cap
	 * single-line text at 50 characters.
	 */
	EditText talkMessageEdit1, talkMessageEdit2, talkMessageEdit3;
	Button ttsPlayButton1, ttsPlayButton2, ttsPlayButton3;

	/**
	 * Times are kept in 24-hour form (hour 0 to 23). These initial values hold only until onCreate
	 * reads the stored ones, which default to 22:30 and 6:30 when no key exists.
	 */
	int hourNoStartHour=22, hourNoStartMinute=0, hourNoEndHour=6, hourNoEndMinute=0;
	/**
	 * Set from preferences in onCreate (defaults 6:00, 12:00 and 18:00) and afterwards only by the
	 * three message time listeners.
	 */
	int hour1=0, minute1=0, hour2=0, minute2=0, hour3=0, minute3=0;
	
	/**
	 * Loaded from preferences in onCreate, then overwritten with the edit field text when
	 * onBackPressed saves.
	 */
	private String message1="", message2="", message3="";

	boolean speechFlag = false;
	
	 /**
	  * Created by initTextToSpeech from onCreate and shut down and cleared in onDestroy.
	  */
	 TextToSpeech tts;

	 /**
	  * Holds the result of detectLocaleKind; any value above 0 makes every time label put the
	  * AM/PM text before the digits instead of after them.
	  */
	 int localeKind = 0;

	 /**
	  * Indices 1 to 7 match the seven day labels and the _1 to _7 preference keys; index 0 is
	  * never read or written.
	  */
	 boolean[] hourlyDayFlags = new boolean[8];
	 boolean[] alarm1DayFlags = new boolean[8];
	 boolean[] alarm2DayFlags = new boolean[8];
	 boolean[] alarm3DayFlags = new boolean[8];

	 // 1 = Japanese, 2 = Korean, 0 = any other language
	 public int detectLocaleKind() {
		 // This local hides the field of the same name, so calling the method alone does not
		 // change the field; onCreate assigns the result.
		 int localeKind = 0;
		 // getLanguage gives the language part only, so a locale such as ja_JP still matches "ja".
		 String localeLang = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		if (localeLang.equals("ja")) {
			localeKind = 1;
		} else if (localeLang.equals("ko")) {
			localeKind = 2;
		}
		 return localeKind;
	 }

	 /**
	  * Plays TONE_PROP_ACK for 500 ms on the notification stream at volume 85 of ToneGenerator's 0
	  * to 100 scale. A new generator is made per call and released at the end, so calls do not
	  * share any tone state.
	  */
	 public void playBeep(Context ctx) {
		ToneGenerator tg = new ToneGenerator( AudioManager.STREAM_NOTIFICATION, 85 );
	
		tg.startTone( ToneGenerator.TONE_PROP_ACK, 500 );
		try {
			// Waits out the tone on the calling thread, which for the click handlers is the UI
			// thread, so release below does not cut the tone short.
			Thread.sleep(500L);
		} catch (InterruptedException e) {
		}
		tg.release();
	}

	/**
	 * Binds a TextToSpeech engine to this activity; setup finishes asynchronously and the status
	 * passed to onInit is not examined.
	 */
	public void initTextToSpeech() {

		 tts = new TextToSpeech( this, new TextToSpeech.OnInitListener() {
			 public void onInit( int status ) {
			 }
		 } );
	 }

	@Override
	public void onBackPressed() {
		// The save below still runs after this call and is written by commit before the method
		// returns.
		super.onBackPressed();
		Context ctx;

		 ctx = getApplicationContext();

		 // Save the talking clock settings
		 SharedPreferences sharedPrefs = ctx.getSharedPreferences( "USER_OPTION", 0 );
		 SharedPreferences.Editor edit = sharedPrefs.edit();
		 
		 boolean tkhour = hourSwitch.isChecked();

		 // Hourly talking stays off when no day is selected
		 if( !(hourlyDayFlags[1]||hourlyDayFlags[2]||hourlyDayFlags[3]||hourlyDayFlags[4]||hourlyDayFlags[5]||hourlyDayFlags[6]||hourlyDayFlags[7]) ) {
			 // Because onCreate sets the switch from the stored TKHOUR, a switch left on with all
			 // seven days cleared comes back unchecked next time.
			 tkhour = false;
		 }

		 boolean tkhourno = hourNoCheckBox.isChecked();

		 edit.putBoolean( "<TKHOUR>", tkhour );

		 edit.putBoolean( "<TKHOURNO>", tkhourno );

		 // Saved in the 24-hour form the picker reported, for example 22 and 30 for a start of
		 // 10:30 PM.
		 edit.putInt( "<TKHOURNOSTARTHOUR>", hourNoStartHour );
		 edit.putInt( "<TKHOURNOSTARTMIN>", hourNoStartMinute );
		 edit.putInt( "<TKHOURNOENDHOUR>", hourNoEndHour );
		 edit.putInt( "<TKHOURNOENDMIN>", hourNoEndMinute );
		 
		 boolean tkmsg1 = message1Switch.isChecked();
		 
 		 // The RPT flag records only whether any day is chosen for message 1; it is stored apart
 		 // from TKMSG1, so a checked switch with no days saves TKMSG1 true and TKMSG1RPT false.
 		 boolean rptMsg1 = false;
 		 
 		 if( alarm1DayFlags[ 1 ] || alarm1DayFlags[ 2 ] || alarm1DayFlags[ 3 ] || alarm1DayFlags[ 4 ] || alarm1DayFlags[ 5 ] || alarm1DayFlags[ 6 ] || alarm1DayFlags[ 7 ] ) {
  			rptMsg1 = true;
 		 }
 		 
 		 boolean tkmsg2 = message2Switch.isChecked();
 		 
 		 boolean rptMsg2 = false;
 		 
 		 if( alarm2DayFlags[ 1 ] || alarm2DayFlags[ 2 ] || alarm2DayFlags[ 3 ] || alarm2DayFlags[ 4 ] || alarm2DayFlags[ 5 ] || alarm2DayFlags[ 6 ] || alarm2DayFlags[ 7 ] ) {
  			rptMsg2 = true;
 		 }
 		 
 		 boolean tkmsg3 = message3Switch.isChecked();
 		 
 		 boolean rptMsg3 = false;
 		 
 		 if( alarm3DayFlags[ 1 ] || alarm3DayFlags[ 2 ] || alarm3DayFlags[ 3 ] || alarm3DayFlags[ 4 ] || alarm3DayFlags[ 5 ] || alarm3DayFlags[ 6 ] || alarm3DayFlags[ 7 ] ) {
  			rptMsg3 = true;
 		 }

		// Messages are taken from the fields now, not from the values loaded in onCreate, so any
		// edit made in the fields is saved.
		message1 = talkMessageEdit1.getText().toString();

		message2 = talkMessageEdit2.getText().toString();

		message3 = talkMessageEdit3.getText().toString();

		 // A message field left empty forces its switch off. Since onCreate fills empty stored
		 // messages with resource text, this case only arises when the user clears a field.
		 if(message1.length()<1) {
 			tkmsg1=false;   			
    	 }
 		if(message2.length()<1) {
 			tkmsg2=false;   			
    	 }
 		 if(message3.length()<1) {
 			tkmsg3=false;   			
    	 }
 		 
  		 // Written after the empty-message checks above, so a stored TKMSG value is true only when
  		 // both the switch is checked and the message has at least one character.
  		 edit.putBoolean( "<TKMSG1>", tkmsg1  );
  		 edit.putBoolean( "<TKMSG2>", tkmsg2  );
  		 edit.putBoolean( "<TKMSG3>", tkmsg3  );

  		 edit.putBoolean( "<TKMSG1RPT>", rptMsg1  );
  		 edit.putBoolean( "<TKMSG2RPT>", rptMsg2  );
  		 edit.putBoolean( "<TKMSG3RPT>", rptMsg3  );

		  // Each day toggle gets its own key, seven per schedule, matching the keys read in
		  // onCreate.
		  edit.putBoolean( "<HDAY_1>", hourlyDayFlags[ 1 ]  );
		  edit.putBoolean( "<HDAY_2>", hourlyDayFlags[ 2 ]  );
		  edit.putBoolean( "<HDAY_3>", hourlyDayFlags[ 3 ]  );
		  edit.putBoolean( "<HDAY_4>", hourlyDayFlags[ 4 ]  );
		  edit.putBoolean( "<HDAY_5>", hourlyDayFlags[ 5 ]  );
		  edit.putBoolean( "<HDAY_6>", hourlyDayFlags[ 6 ]  );
		  edit.putBoolean( "<HDAY_7>", hourlyDayFlags[ 7 ]  );

		  edit.putBoolean( "<ADAY1_1>", alarm1DayFlags[ 1 ]  );
		  edit.putBoolean( "<ADAY1_2>", alarm1DayFlags[ 2 ]  );
		  edit.putBoolean( "<ADAY1_3>", alarm1DayFlags[ 3 ]  );
		  edit.putBoolean( "<ADAY1_4>", alarm1DayFlags[ 4 ]  );
		  edit.putBoolean( "<ADAY1_5>", alarm1DayFlags[ 5 ]  );
		  edit.putBoolean( "<ADAY1_6>", alarm1DayFlags[ 6 ]  );
		  edit.putBoolean( "<ADAY1_7>", alarm1DayFlags[ 7 ]  );

		  edit.putBoolean( "<ADAY2_1>", alarm2DayFlags[ 1 ]  );
		  edit.putBoolean( "<ADAY2_2>", alarm2DayFlags[ 2 ]  );
		  edit.putBoolean( "<ADAY2_3>", alarm2DayFlags[ 3 ]  );
		  edit.putBoolean( "<ADAY2_4>", alarm2DayFlags[ 4 ]  );
		  edit.putBoolean( "<ADAY2_5>", alarm2DayFlags[ 5 ]  );
		  edit.putBoolean( "<ADAY2_6>", alarm2DayFlags[ 6 ]  );
		  edit.putBoolean( "<ADAY2_7>", alarm2DayFlags[ 7 ]  );

		  edit.putBoolean( "<ADAY3_1>", alarm3DayFlags[ 1 ]  );
		  edit.putBoolean( "<ADAY3_2>", alarm3DayFlags[ 2 ]  );
		  edit.putBoolean( "<ADAY3_3>", alarm3DayFlags[ 3 ]  );
		  edit.putBoolean( "<ADAY3_4>", alarm3DayFlags[ 4 ]  );
		  edit.putBoolean( "<ADAY3_5>", alarm3DayFlags[ 5 ]  );
		  edit.putBoolean( "<ADAY3_6>", alarm3DayFlags[ 6 ]  );
		  edit.putBoolean( "<ADAY3_7>", alarm3DayFlags[ 7 ]  );

  		 // Times are written with their messages, including the resource text shown for an empty
  		 // stored message if the user left it unchanged.
  		 edit.putInt( "<THOUR1>", hour1 );
  		 edit.putInt( "<TMIN1>", minute1 );
  		 edit.putString( "<TMSG1>", message1 );

  		 edit.putInt( "<THOUR2>", hour2 );
  		 edit.putInt( "<TMIN2>", minute2 );
  		 edit.putString( "<TMSG2>", message2 );

  		 edit.putInt( "<THOUR3>", hour3 );
  		 edit.putInt( "<TMIN3>", minute3 );
  		 edit.putString( "<TMSG3>", message3 );

  		 // commit writes synchronously, so every value is stored before finish; its boolean result
  		 // is not checked.
  		 edit.commit();

  		 finish();
    }

	 /**
	  * Order matters here: views must be found before the stored values are painted onto them, and
	  * listeners are attached after the fields they read hold the stored values.
	  */
	 public void onCreate(Bundle savedInstanceState) {

    	super.onCreate( savedInstanceState );
        setContentView(R.layout.settalkingclock);

		// Stops OverlayService while this screen is open; every exception from the call is caught
		// and ignored, so a failure here does not stop the screen from opening.
		Intent overlayIntent = new Intent(getApplicationContext(), OverlayService.class);
		try { getApplicationContext().stopService(overlayIntent); }
		catch(UnsupportedOperationException| IllegalStateException| IllegalArgumentException| OutOfMemoryError | NullPointerException exp) { }
		catch(Exception exp) { }

		// Computed before any time label is built, since all of them depend on it.
		localeKind = detectLocaleKind();

        SharedPreferences sharedPrefs;
		Context ctx = getApplicationContext();

		sharedPrefs = ctx.getSharedPreferences( "USER_OPTION", 0 );

		hourNoStartLabel = (TextView)findViewById(R.id.textView111);
		hourNoEndLabel = (TextView)findViewById(R.id.textView112);
		hour1Label = (TextView)findViewById(R.id.textView21);
		hour2Label = (TextView)findViewById(R.id.textView22);
		hour3Label = (TextView)findViewById(R.id.textView23);

		hourNoCheckBox = (CheckBox)findViewById(R.id.checkBox11);

		hourSwitch = (Switch)findViewById(R.id.switchBox11);
		message1Switch = (Switch)findViewById(R.id.switchBox21);
		message2Switch = (Switch)findViewById(R.id.switchBox22);
		message3Switch = (Switch)findViewById(R.id.switchBox23);
	
		
		hourlyDayLabel1 = (TextView)findViewById(R.id.textViewDay111);
		hourlyDayLabel2 = (TextView)findViewById(R.id.textViewDay112);
		hourlyDayLabel3 = (TextView)findViewById(R.id.textViewDay113);
		hourlyDayLabel4 = (TextView)findViewById(R.id.textViewDay114);
		hourlyDayLabel5 = (TextView)findViewById(R.id.textViewDay115);
		hourlyDayLabel6 = (TextView)findViewById(R.id.textViewDay116);
		hourlyDayLabel7 = (TextView)findViewById(R.id.textViewDay117);

		// When no key exists, the hourly schedule starts with days 2 to 6 on and days 1 and 7 off.
		hourlyDayFlags[ 1 ]  = sharedPrefs.getBoolean( "<HDAY_1>", false );
		hourlyDayFlags[ 2 ]  = sharedPrefs.getBoolean( "<HDAY_2>", true );
		hourlyDayFlags[ 3 ]  = sharedPrefs.getBoolean( "<HDAY_3>", true );
		hourlyDayFlags[ 4 ]  = sharedPrefs.getBoolean( "<HDAY_4>", true );
		hourlyDayFlags[ 5 ]  = sharedPrefs.getBoolean( "<HDAY_5>", true );
		hourlyDayFlags[ 6 ]  = sharedPrefs.getBoolean( "<HDAY_6>", true );
		hourlyDayFlags[ 7 ]  = sharedPrefs.getBoolean( "<HDAY_7>", false );

		// Paints each hourly circle from its flag; the click listeners below keep flag and
		// background in step afterwards.
		if(hourlyDayFlags[ 1 ]) {
    		hourlyDayLabel1.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		hourlyDayLabel1.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(hourlyDayFlags[ 2 ]) {
    		hourlyDayLabel2.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		hourlyDayLabel2.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(hourlyDayFlags[ 3 ]) {
    		hourlyDayLabel3.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		hourlyDayLabel3.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(hourlyDayFlags[ 4 ]) {
    		hourlyDayLabel4.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		hourlyDayLabel4.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(hourlyDayFlags[ 5 ]) {
    		hourlyDayLabel5.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		hourlyDayLabel5.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(hourlyDayFlags[ 6 ]) {
    		hourlyDayLabel6.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		hourlyDayLabel6.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(hourlyDayFlags[ 7 ]) {
    		hourlyDayLabel7.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		hourlyDayLabel7.setBackgroundResource(R.drawable.circle_off_text);
    	}
		
		
		alarm1DayLabel1 = (TextView)findViewById(R.id.textView211);
		alarm1DayLabel2 = (TextView)findViewById(R.id.textView212);
		alarm1DayLabel3 = (TextView)findViewById(R.id.textView213);
		alarm1DayLabel4 = (TextView)findViewById(R.id.textView214);
		alarm1DayLabel5 = (TextView)findViewById(R.id.textView215);
		alarm1DayLabel6 = (TextView)findViewById(R.id.textView216);
		alarm1DayLabel7 = (TextView)findViewById(R.id.textView217);
		
		alarm2DayLabel1 = (TextView)findViewById(R.id.textView221);
		alarm2DayLabel2 = (TextView)findViewById(R.id.textView222);
		alarm2DayLabel3 = (TextView)findViewById(R.id.textView223);
		alarm2DayLabel4 = (TextView)findViewById(R.id.textView224);
		alarm2DayLabel5 = (TextView)findViewById(R.id.textView225);
		alarm2DayLabel6 = (TextView)findViewById(R.id.textView226);
		alarm2DayLabel7 = (TextView)findViewById(R.id.textView227);
		
		alarm3DayLabel1 = (TextView)findViewById(R.id.textView231);
		alarm3DayLabel2 = (TextView)findViewById(R.id.textView232);
		alarm3DayLabel3 = (TextView)findViewById(R.id.textView233);
		alarm3DayLabel4 = (TextView)findViewById(R.id.textView234);
		alarm3DayLabel5 = (TextView)findViewById(R.id.textView235);
		alarm3DayLabel6 = (TextView)findViewById(R.id.textView236);
		alarm3DayLabel7 = (TextView)findViewById(R.id.textView237);

		// The three message schedules default to no days selected when their keys are missing.
		alarm1DayFlags[ 1 ]  = sharedPrefs.getBoolean( "<ADAY1_1>", false );
		alarm1DayFlags[ 2 ]  = sharedPrefs.getBoolean( "<ADAY1_2>", false );
		alarm1DayFlags[ 3 ]  = sharedPrefs.getBoolean( "<ADAY1_3>", false );
		alarm1DayFlags[ 4 ]  = sharedPrefs.getBoolean( "<ADAY1_4>", false );
		alarm1DayFlags[ 5 ]  = sharedPrefs.getBoolean( "<ADAY1_5>", false );
		alarm1DayFlags[ 6 ]  = sharedPrefs.getBoolean( "<ADAY1_6>", false );
		alarm1DayFlags[ 7 ]  = sharedPrefs.getBoolean( "<ADAY1_7>", false );

		alarm2DayFlags[ 1 ]  = sharedPrefs.getBoolean( "<ADAY2_1>", false );
		alarm2DayFlags[ 2 ]  = sharedPrefs.getBoolean( "<ADAY2_2>", false );
		alarm2DayFlags[ 3 ]  = sharedPrefs.getBoolean( "<ADAY2_3>", false );
		alarm2DayFlags[ 4 ]  = sharedPrefs.getBoolean( "<ADAY2_4>", false );
		alarm2DayFlags[ 5 ]  = sharedPrefs.getBoolean( "<ADAY2_5>", false );
		alarm2DayFlags[ 6 ]  = sharedPrefs.getBoolean( "<ADAY2_6>", false );
		alarm2DayFlags[ 7 ]  = sharedPrefs.getBoolean( "<ADAY2_7>", false );

		alarm3DayFlags[ 1 ]  = sharedPrefs.getBoolean( "<ADAY3_1>", false );
		alarm3DayFlags[ 2 ]  = sharedPrefs.getBoolean( "<ADAY3_2>", false );
		alarm3DayFlags[ 3 ]  = sharedPrefs.getBoolean( "<ADAY3_3>", false );
		alarm3DayFlags[ 4 ]  = sharedPrefs.getBoolean( "<ADAY3_4>", false );
		alarm3DayFlags[ 5 ]  = sharedPrefs.getBoolean( "<ADAY3_5>", false );
		alarm3DayFlags[ 6 ]  = sharedPrefs.getBoolean( "<ADAY3_6>", false );
		alarm3DayFlags[ 7 ]  = sharedPrefs.getBoolean( "<ADAY3_7>", false );

		// Paints the message 1 circles from the loaded flags; the same is done for messages 2 and
		// 3 below.
		if(alarm1DayFlags[ 1 ]) {
    		alarm1DayLabel1.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm1DayLabel1.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm1DayFlags[ 2 ]) {
    		alarm1DayLabel2.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm1DayLabel2.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm1DayFlags[ 3 ]) {
    		alarm1DayLabel3.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm1DayLabel3.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm1DayFlags[ 4 ]) {
    		alarm1DayLabel4.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm1DayLabel4.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm1DayFlags[ 5 ]) {
    		alarm1DayLabel5.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm1DayLabel5.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm1DayFlags[ 6 ]) {
    		alarm1DayLabel6.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm1DayLabel6.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm1DayFlags[ 7 ]) {
    		alarm1DayLabel7.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm1DayLabel7.setBackgroundResource(R.drawable.circle_off_text);
    	}

		if(alarm2DayFlags[ 1 ]) {
    		alarm2DayLabel1.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm2DayLabel1.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm2DayFlags[ 2 ]) {
    		alarm2DayLabel2.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm2DayLabel2.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm2DayFlags[ 3 ]) {
    		alarm2DayLabel3.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm2DayLabel3.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm2DayFlags[ 4 ]) {
    		alarm2DayLabel4.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm2DayLabel4.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm2DayFlags[ 5 ]) {
    		alarm2DayLabel5.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm2DayLabel5.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm2DayFlags[ 6 ]) {
    		alarm2DayLabel6.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm2DayLabel6.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm2DayFlags[ 7 ]) {
    		alarm2DayLabel7.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm2DayLabel7.setBackgroundResource(R.drawable.circle_off_text);
    	}
		
		
		if(alarm3DayFlags[ 1 ]) {
    		alarm3DayLabel1.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm3DayLabel1.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm3DayFlags[ 2 ]) {
    		alarm3DayLabel2.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm3DayLabel2.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm3DayFlags[ 3 ]) {
    		alarm3DayLabel3.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm3DayLabel3.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm3DayFlags[ 4 ]) {
    		alarm3DayLabel4.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm3DayLabel4.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm3DayFlags[ 5 ]) {
    		alarm3DayLabel5.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm3DayLabel5.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm3DayFlags[ 6 ]) {
    		alarm3DayLabel6.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm3DayLabel6.setBackgroundResource(R.drawable.circle_off_text);
    	}
		if(alarm3DayFlags[ 7 ]) {
    		alarm3DayLabel7.setBackgroundResource(R.drawable.circle_on_text);
    	} else {
    		alarm3DayLabel7.setBackgroundResource(R.drawable.circle_off_text);
    	}


		talkMessageEdit1 = (EditText)findViewById(R.id.talkMessage21);
		talkMessageEdit2 = (EditText)findViewById(R.id.talkMessage22);
		talkMessageEdit3 = (EditText)findViewById(R.id.talkMessage23);

		ttsPlayButton1 = (Button)findViewById(R.id.ttsPlay21);
		ttsPlayButton2 = (Button)findViewById(R.id.ttsPlay22);
		ttsPlayButton3 = (Button)findViewById(R.id.ttsPlay23);
		
		okButton = (Button)findViewById(R.id.okButton);

		// TKHOUR defaults to true, so the hourly switch starts checked when nothing was saved.
		boolean tkhour = sharedPrefs.getBoolean( "<TKHOUR>", true );

		boolean tkhourno = sharedPrefs.getBoolean( "<TKHOURNO>", false );

		if(tkhour) {
			hourSwitch.setChecked(true);
		} else {
			hourSwitch.setChecked(false);
		}

		if(tkhourno) {
			hourNoCheckBox.setChecked(true);
		} else {
			hourNoCheckBox.setChecked(false);
		}

		// The start and end minutes default to 30, giving a quiet window of 22:30 to 6:30 when
		// nothing was saved.
		hourNoStartHour = sharedPrefs.getInt( "<TKHOURNOSTARTHOUR>", 22 );
		hourNoStartMinute = sharedPrefs.getInt( "<TKHOURNOSTARTMIN>", 30 );
		hourNoEndHour = sharedPrefs.getInt( "<TKHOURNOENDHOUR>", 6 );
		hourNoEndMinute = sharedPrefs.getInt( "<TKHOURNOENDMIN>", 30 );

		// Message switches default to unchecked.
		boolean tkmsg1 = sharedPrefs.getBoolean( "<TKMSG1>", false );
		boolean tkmsg2 = sharedPrefs.getBoolean( "<TKMSG2>", false );
		boolean tkmsg3 = sharedPrefs.getBoolean( "<TKMSG3>", false );

		if(tkmsg1) {
			message1Switch.setChecked(true);
		} else {
			message1Switch.setChecked(false);
		}
		if(tkmsg2) {
			message2Switch.setChecked(true);
		} else {
			message2Switch.setChecked(false);
		}
		if(tkmsg3) {
			message3Switch.setChecked(true);
		} else {
			message3Switch.setChecked(false);
		}

		
  		// Default message times are 6:00, 12:00 and 18:00, each with an empty message.
  		hour1 = sharedPrefs.getInt( "<THOUR1>", 6 );
  		minute1 = sharedPrefs.getInt( "<TMIN1>", 0 );
  		message1 = sharedPrefs.getString( "<TMSG1>", "" );

  		hour2 = sharedPrefs.getInt( "<THOUR2>", 12 );
  		minute2 = sharedPrefs.getInt( "<TMIN2>", 0 );
  		message2 = sharedPrefs.getString( "<TMSG2>", "" );

  		hour3 = sharedPrefs.getInt( "<THOUR3>", 18 );
  		minute3 = sharedPrefs.getInt( "<TMIN3>", 0 );
  		message3 = sharedPrefs.getString( "<TMSG3>", "" );

		// Each day listener flips its flag and swaps the circle background together; nothing is
		// saved until onBackPressed.
		hourlyDayLabel1.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(hourlyDayFlags[ 1 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					hourlyDayFlags[ 1 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					hourlyDayFlags[ 1 ] = true;
				}
			}
		} );
		hourlyDayLabel2.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(hourlyDayFlags[ 2 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					hourlyDayFlags[ 2 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					hourlyDayFlags[ 2 ] = true;
				}
			}
		} );
		hourlyDayLabel3.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(hourlyDayFlags[ 3 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					hourlyDayFlags[ 3 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					hourlyDayFlags[ 3 ] = true;
				}
			}
		} );
		hourlyDayLabel4.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(hourlyDayFlags[ 4 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					hourlyDayFlags[ 4 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					hourlyDayFlags[ 4 ] = true;
				}
			}
		} );
		hourlyDayLabel5.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(hourlyDayFlags[ 5 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					hourlyDayFlags[ 5 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					hourlyDayFlags[ 5 ] = true;
				}
			}
		} );
		hourlyDayLabel6.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(hourlyDayFlags[ 6 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					hourlyDayFlags[ 6 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					hourlyDayFlags[ 6 ] = true;
				}
			}
		} );
		hourlyDayLabel7.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(hourlyDayFlags[ 7 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					hourlyDayFlags[ 7 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					hourlyDayFlags[ 7 ] = true;
				}
			}
		} );
		
		
		// Same toggle for the message 1 days, writing alarm1DayFlags.
		alarm1DayLabel1.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm1DayFlags[ 1 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm1DayFlags[ 1 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm1DayFlags[ 1 ] = true;
				}
			}
		} );
		alarm1DayLabel2.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm1DayFlags[ 2 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm1DayFlags[ 2 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm1DayFlags[ 2 ] = true;
				}
			}
		} );
		alarm1DayLabel3.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm1DayFlags[ 3 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm1DayFlags[ 3 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm1DayFlags[ 3 ] = true;
				}
			}
		} );
		alarm1DayLabel4.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm1DayFlags[ 4 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm1DayFlags[ 4 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm1DayFlags[ 4 ] = true;
				}
			}
		} );
		alarm1DayLabel5.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm1DayFlags[ 5 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm1DayFlags[ 5 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm1DayFlags[ 5 ] = true;
				}
			}
		} );
		alarm1DayLabel6.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm1DayFlags[ 6 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm1DayFlags[ 6 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm1DayFlags[ 6 ] = true;
				}
			}
		} );
		alarm1DayLabel7.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm1DayFlags[ 7 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm1DayFlags[ 7 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm1DayFlags[ 7 ] = true;
				}
			}
		} );
		
		
		// Same toggle for the message 2 days, writing alarm2DayFlags.
		alarm2DayLabel1.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm2DayFlags[ 1 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm2DayFlags[ 1 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm2DayFlags[ 1 ] = true;
				}
			}
		} );
		alarm2DayLabel2.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm2DayFlags[ 2 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm2DayFlags[ 2 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm2DayFlags[ 2 ] = true;
				}
			}
		} );
		alarm2DayLabel3.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm2DayFlags[ 3 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm2DayFlags[ 3 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm2DayFlags[ 3 ] = true;
				}
			}
		} );
		alarm2DayLabel4.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm2DayFlags[ 4 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm2DayFlags[ 4 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm2DayFlags[ 4 ] = true;
				}
			}
		} );
		alarm2DayLabel5.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm2DayFlags[ 5 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm2DayFlags[ 5 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm2DayFlags[ 5 ] = true;
				}
			}
		} );
		alarm2DayLabel6.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm2DayFlags[ 6 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm2DayFlags[ 6 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm2DayFlags[ 6 ] = true;
				}
			}
		} );
		alarm2DayLabel7.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm2DayFlags[ 7 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm2DayFlags[ 7 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm2DayFlags[ 7 ] = true;
				}
			}
		} );
		
		
		// Same toggle for the message 3 days, writing alarm3DayFlags.
		alarm3DayLabel1.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm3DayFlags[ 1 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm3DayFlags[ 1 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm3DayFlags[ 1 ] = true;
				}
			}
		} );
		alarm3DayLabel2.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm3DayFlags[ 2 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm3DayFlags[ 2 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm3DayFlags[ 2 ] = true;
				}
			}
		} );
		alarm3DayLabel3.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm3DayFlags[ 3 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm3DayFlags[ 3 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm3DayFlags[ 3 ] = true;
				}
			}
		} );
		alarm3DayLabel4.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm3DayFlags[ 4 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm3DayFlags[ 4 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm3DayFlags[ 4 ] = true;
				}
			}
		} );
		alarm3DayLabel5.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm3DayFlags[ 5 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm3DayFlags[ 5 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm3DayFlags[ 5 ] = true;
				}
			}
		} );
		alarm3DayLabel6.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm3DayFlags[ 6 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm3DayFlags[ 6 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm3DayFlags[ 6 ] = true;
				}
			}
		} );
		alarm3DayLabel7.setOnClickListener(new OnClickListener() {
			public void onClick( View v ) {
				TextView dayLabel = (TextView) v;
				if(alarm3DayFlags[ 7 ]) {
					dayLabel.setBackgroundResource(R.drawable.circle_off_text);
					alarm3DayFlags[ 7 ] = false;
				} else {
					dayLabel.setBackgroundResource(R.drawable.circle_on_text);
					alarm3DayFlags[ 7 ] = true;
				}
			}
		} );
		
		String minuteStr;
		// Pads the minute to two digits: 5 becomes "05", so 22:05 can show as 10:05.
		minuteStr = String.format("%02d", hourNoStartMinute);

		String disHourNoStartString = "";
		// Turns a 24-hour value into 12-hour form: 0 shows as 12 with txtAM, 1 to 11 as they are
		// with txtAM, 12 as 12 with txtPM, and 13 to 23 minus 12 with txtPM. For 22:30 and
		// localeKind 0 this gives "10:30 " plus txtPM; for localeKind 1 or 2 it gives txtPM plus "
		// 10:30".
		if(hourNoStartHour == 0) {
			if(localeKind>0) {
				 disHourNoStartString = getString(R.string.txtAM) + " 12:" + minuteStr;
			} else {
				 disHourNoStartString = "12:" + minuteStr + " " + getString(R.string.txtAM);
			}			
		} else if((hourNoStartHour>0)&&(hourNoStartHour<12)) {
			if(localeKind>0) {
				disHourNoStartString = getString(R.string.txtAM) + " " + hourNoStartHour + ":" + minuteStr;
			} else {
				disHourNoStartString = hourNoStartHour + ":" + minuteStr + " " + getString(R.string.txtAM);
			}			 
		} else if(hourNoStartHour==12) {
			if(localeKind>0) {
				disHourNoStartString = getString(R.string.txtPM) + " 12:" + minuteStr;
			} else {
				disHourNoStartString = "12:" + minuteStr + " " + getString(R.string.txtPM);
			}
		} else {
			if(localeKind>0) {
				disHourNoStartString = getString(R.string.txtPM) + " " + (hourNoStartHour-12) + ":" + minuteStr;
			} else {
				disHourNoStartString = (hourNoStartHour-12) + ":" + minuteStr + " " + getString(R.string.txtPM);
			}			
		}

		// The start label carries a trailing range mark so that it reads as the first half of
		// "start ~ end".
		hourNoStartLabel.setText(disHourNoStartString + " \u25BD  ~  ");
		
		String disHourNoEndString = "";
		
		minuteStr = String.format("%02d", hourNoEndMinute);
		
		if(hourNoEndHour == 0) {
			if(localeKind>0) {
				 disHourNoEndString = getString(R.string.txtAM) + " 12:" + minuteStr; 
			} else {
				 disHourNoEndString = "12:" + minuteStr + " " + getString(R.string.txtAM);
			}
		} else if((hourNoEndHour>0)&&(hourNoEndHour<12)) {
			if(localeKind>0) {
				 disHourNoEndString = getString(R.string.txtAM) + " " + hourNoEndHour + ":" + minuteStr; 
			} else {
				 disHourNoEndString = hourNoEndHour + ":" + minuteStr + " " + getString(R.string.txtAM);
			}			 
		} else if(hourNoEndHour==12) {
			if(localeKind>0) {
				 disHourNoEndString = getString(R.string.txtPM) + " 12:" + minuteStr; 
			} else {
				 disHourNoEndString = "12:" + minuteStr + " " + getString(R.string.txtPM);
			}
		} else {
			if(localeKind>0) {
				 disHourNoEndString = getString(R.string.txtPM) + " " + (hourNoEndHour-12) + ":" + minuteStr; 
			} else {
				 disHourNoEndString = (hourNoEndHour-12) + ":" + minuteStr  + " " + getString(R.string.txtPM);
			}			 
		}

		hourNoEndLabel.setText(disHourNoEndString + " \u25BD" );

        // Same 12-hour conversion for message 1; for the default 6:00 with localeKind 0 the label
        // reads "6:00 " plus txtAM.
        minuteStr = String.format("%02d", minute1);

        String disHour1String = "";
        
        if(hour1 == 0) {
        	if(localeKind>0) {
        		 disHour1String = getString(R.string.txtAM) + " 12:" + minuteStr;
        	} else {
        		 disHour1String = "12:" + minuteStr  + " " + getString(R.string.txtAM);
        	}
		} else if((hour1>0)&&(hour1<12)) {
			if(localeKind>0) {
				 disHour1String = getString(R.string.txtAM) + " " + hour1 + ":" + minuteStr;
			} else {
				 disHour1String = hour1 + ":" + minuteStr + " " + getString(R.string.txtAM);
			}			 
        } else if(hour1==12) {
        	if(localeKind>0) {
      		  disHour1String = getString(R.string.txtPM) + " 12:" + minuteStr;
        	} else {
       		  disHour1String = "12:" + minuteStr  + " " + getString(R.string.txtPM);
        	}
		} else {
			if(localeKind>0) {
				disHour1String = getString(R.string.txtPM) + " " + (hour1-12) + ":" + minuteStr;
			} else {
				disHour1String = (hour1-12) + ":" + minuteStr  + " " + getString(R.string.txtPM);
			}			
		}

    	hour1Label.setText(disHour1String + " \u25BD" );
		
        // An empty stored message is shown as the chktalkmsg1 resource text; if left unchanged,
        // that text is what onBackPressed saves.
        if(message1.length()<1) {
            talkMessageEdit1.setText(getString(R.string.chktalkmsg1));
        } else {
            talkMessageEdit1.setText(message1);
        }
        // Puts the caret at the end so typing continues the existing message.
        talkMessageEdit1.setSelection(talkMessageEdit1.getText().length());

        minuteStr = String.format("%02d", minute2);

        String disHour2String = "";
        
        if(hour2 == 0) {
        	if(localeKind>0) {
        		 disHour2String = getString(R.string.txtAM) + " 12:" + minuteStr;
        	} else {
        		 disHour2String = "12:" + minuteStr  + " " + getString(R.string.txtAM);
        	}
        } else if((hour2>0)&&(hour2<12)) {
        	if(localeKind>0) {
        		 disHour2String = getString(R.string.txtAM) + " " + hour2 + ":" + minuteStr;
        	} else {
        		 disHour2String = hour2 + ":" + minuteStr + " " + getString(R.string.txtAM);
        	}        	 
        } else if(hour2==12) {
        	if(localeKind>0) {
        		  disHour2String = getString(R.string.txtPM) + " 12:" + minuteStr;
        	} else {
        		  disHour2String = "12:" + minuteStr  + " " + getString(R.string.txtPM);
        	}
        } else {
        	if(localeKind>0) {
        		 disHour2String = getString(R.string.txtPM) + " " + (hour2-12) + ":" + minuteStr;
        	} else {
        		 disHour2String = (hour2-12) + ":" + minuteStr  + " " + getString(R.string.txtPM);
        	}
        }

    	hour2Label.setText(disHour2String + " \u25BD" );
		
        if(message2.length()<1) {
            talkMessageEdit2.setText(getString(R.string.chktalkmsg2));
        } else {
            talkMessageEdit2.setText(message2);
        }
        talkMessageEdit2.setSelection(talkMessageEdit2.getText().length());

        minuteStr = String.format("%02d", minute3);

        String disHour3String = "";
        
        if(hour3 == 0) {
        	if(localeKind>0) {
        		 disHour3String = getString(R.string.txtAM) + " 12:" + minuteStr;
        	} else {
        		 disHour3String = "12:" + minuteStr  + " " + getString(R.string.txtAM);
        	}
        } else if((hour3>0)&&(hour3<12)) {
        	if(localeKind>0) {
        		 disHour3String = getString(R.string.txtAM) + " " + hour3 + ":" + minuteStr;
        	} else {
        		 disHour3String = hour3 + ":" + minuteStr + " " + getString(R.string.txtAM);
        	}        	 
        } else if(hour3==12) {
        	if(localeKind>0) {
        		  disHour3String = getString(R.string.txtPM) + " 12:" + minuteStr;
        	} else {
        		  disHour3String = "12:" + minuteStr  + " " + getString(R.string.txtPM);
        	}
        } else {
        	if(localeKind>0) {
        		 disHour3String = getString(R.string.txtPM) + " " + (hour3-12) + ":" + minuteStr;
        	} else {
        		 disHour3String = (hour3-12) + ":" + minuteStr  + " " + getString(R.string.txtPM);
        	}
        }

    	hour3Label.setText(disHour3String + " \u25BD" );
		
    	
        if(message3.length()<1) {
            talkMessageEdit3.setText(getString(R.string.chktalkmsg3));
        } else {
            talkMessageEdit3.setText(message3);
        }        
        talkMessageEdit3.setSelection(talkMessageEdit3.getText().length());


        // The engine is created before the preview buttons are wired, since their handlers call
        // tts directly.
        initTextToSpeech();
        
 		// When the field shows more than one line, blank lines are collapsed and one trailing
 		// newline is removed; the 50-character cap is only checked when the field shows a single
 		// line.
 		talkMessageEdit1.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Reads the field by id instead of using s. Each setText below re-enters this
		    	// watcher with the new text; text that the rules leave as it is (a message that
		    	// only wraps) is not set again, so the rewriting ends.
		    	EditText editMessage = (EditText)findViewById(R.id.talkMessage21);
		    	if(editMessage.getLineCount() > 1) {
		    		String editText = editMessage.getText().toString();
		    		
		    		// One pass replaces non-overlapping pairs, so "a\n\n\nb" becomes "a\n\nb"; the
		    		// setText below re-enters the watcher, and the next pass yields "a\nb".
		    		editText = editText.replaceAll("\n\n", "\n");
		    		if(editText.endsWith("\n")) {
			        	editText = editText.replaceFirst("\n$", "");
		    		}
		    		
		    		if(!editText.equals(editMessage.getText().toString())) {
		    			editMessage.setText(editText);
		    			editMessage.setSelection(editMessage.getText().length());
		    		}
		        } else if(editMessage.length()>50) {
		        	editMessage.setText(editMessage.getText().toString().substring(0, 50));
		        	editMessage.setSelection(editMessage.getText().length());
		        }   
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		    }
		} );
 		
 		// Same clean-up and 50-character cap for the second message field.
 		talkMessageEdit2.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		    	EditText editMessage = (EditText)findViewById(R.id.talkMessage22);
		    	if(editMessage.getLineCount() > 1) {
		    		String editText = editMessage.getText().toString();
		    		
		    		editText = editText.replaceAll("\n\n", "\n");
		    		if(editText.endsWith("\n")) {
			        	editText = editText.replaceFirst("\n$", "");
		    		}
		    		
		    		if(!editText.equals(editMessage.getText().toString())) {
		    			editMessage.setText(editText);
		    			editMessage.setSelection(editMessage.getText().length());
		    		}
		        } else if(editMessage.length()>50) {
		        	editMessage.setText(editMessage.getText().toString().substring(0, 50));
		        	editMessage.setSelection(editMessage.getText().length());
		        }   
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		    }
		} );

 		// Same clean-up and 50-character cap for the third message field.
 		talkMessageEdit3.addTextChangedListener(new TextWatcher() {
		    @Override
		    public void afterTextChanged(Editable s) {
		    	EditText editMessage = (EditText)findViewById(R.id.talkMessage23);
		    	if(editMessage.getLineCount() > 1) {
		    		String editText = editMessage.getText().toString();
		    		
		    		editText = editText.replaceAll("\n\n", "\n");
		    		if(editText.endsWith("\n")) {
			        	editText = editText.replaceFirst("\n$", "");
		    		}
		    		
		    		if(!editText.equals(editMessage.getText().toString())) {
		    			editMessage.setText(editText);
		    			editMessage.setSelection(editMessage.getText().length());
		    		}
		        } else if(editMessage.length()>50) {
		        	editMessage.setText(editMessage.getText().toString().substring(0, 50));
		        	editMessage.setSelection(editMessage.getText().length());
		        }   
		    }

		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {

		    }
		} );

        hourNoStartLabel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The tone blocks for its full 500 ms, so the picker appears only after it ends.
				playBeep(SetTalkingClockActivity.this);
				// The picker opens at the stored 24-hour values with a 24-hour view, while the
				// label shows 12-hour time. The chosen time arrives in hourNoStartTimeSetListener.
				TimePickerDialog timePicker = new TimePickerDialog(SetTalkingClockActivity.this, AlertDialog.THEME_HOLO_LIGHT, hourNoStartTimeSetListener, hourNoStartHour, hourNoStartMinute, true);
				// The quiet-window pickers use fixed English titles, while the message pickers
				// below take theirs from string resources.
				timePicker.setTitle("Option no timekeeping start time");
				timePicker.show();
			}
		});
        
        hourNoEndLabel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playBeep(SetTalkingClockActivity.this);
				// The picked end time arrives in hourNoEndTimeSetListener.
				TimePickerDialog timePicker = new TimePickerDialog(SetTalkingClockActivity.this, AlertDialog.THEME_HOLO_LIGHT, hourNoEndTimeSetListener, hourNoEndHour, hourNoEndMinute, true);
				timePicker.setTitle("Option no timekeeping end time");
				timePicker.show();
			}
		});

        // Opens the picker at the current message 1 time; the result is handled by
        // message1TimeSetListener.
        hour1Label.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playBeep(SetTalkingClockActivity.this);
				TimePickerDialog timePicker = new TimePickerDialog(SetTalkingClockActivity.this, AlertDialog.THEME_HOLO_LIGHT, message1TimeSetListener, hour1, minute1, true);
				timePicker.setTitle(getString(R.string.chktalkhour1));
				timePicker.show();
			}
		});
        
        hour2Label.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playBeep(SetTalkingClockActivity.this);
				TimePickerDialog timePicker = new TimePickerDialog(SetTalkingClockActivity.this, AlertDialog.THEME_HOLO_LIGHT, message2TimeSetListener, hour2, minute2, true);
				timePicker.setTitle(getString(R.string.chktalkhour2));
				timePicker.show();
			}
		});
        
        hour3Label.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				playBeep(SetTalkingClockActivity.this);
				TimePickerDialog timePicker = new TimePickerDialog(SetTalkingClockActivity.this, AlertDialog.THEME_HOLO_LIGHT, message3TimeSetListener, hour3, minute3, true);
				timePicker.setTitle(getString(R.string.chktalkhour3));
				timePicker.show();
			}
		});
        
        // Previews whatever the field holds right now, saved or not; QUEUE_FLUSH drops any
        // utterance still playing or queued.
        ttsPlayButton1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Button playButton = (Button) findViewById(R.id.ttsPlay21);
				
				// Compared ignoring case against the button's current text, so the speak branch
				// runs whenever the label reads "PLAY" in any case.
				if( playButton.getText().toString().equalsIgnoreCase("PLAY") ) {
					tts.speak(talkMessageEdit1.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
				} else {
					// Stops speech, releases the engine and sets the label back to the text that
					// the branch above tests for.
					tts.stop();
					tts.shutdown();
					playButton.setText("PLAY");
				}
			}
		});

        ttsPlayButton2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Button playButton = (Button) findViewById(R.id.ttsPlay22);
				
				if( playButton.getText().toString().equalsIgnoreCase("PLAY") ) {
					tts.speak(talkMessageEdit2.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
				} else {
					tts.stop();
					tts.shutdown();
					playButton.setText("PLAY");
				}
			}
		});

        ttsPlayButton3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				Button playButton = (Button) findViewById(R.id.ttsPlay23);
				
				if( playButton.getText().toString().equalsIgnoreCase("PLAY") ) {
					tts.speak(talkMessageEdit3.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
				} else {
					tts.stop();
					tts.shutdown();
					playButton.setText("PLAY");
				}
			}
		});


        // OK sounds the tone and then takes the same save-and-finish path as the Back key.
        okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {				
				playBeep(SetTalkingClockActivity.this);
		 		onBackPressed();
			}
		});
    }
    
	
	/**
	 * The four listener objects are created with the instance, before onCreate; they touch labels
	 * only when a dialog reports a time, by which point onCreate has assigned them.
	 */
	TimePickerDialog.OnTimeSetListener hourNoStartTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
			String minuteStr, disTimerString;

			// The picker gives 0 to 23; the value is kept in 24-hour form and saved only later by
			// onBackPressed.
			hourNoStartHour = hourOfDay;
			hourNoStartMinute = minute;

			minuteStr = String.format("%02d", minute);

			// Same 12-hour conversion as in onCreate; a picked 0:05 shows as "12:05 " plus txtAM
			// for localeKind 0.
			if(hourNoStartHour == 0) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr +" "+ getString(R.string.txtAM);
				}
			} else if((hourNoStartHour>0)&&(hourNoStartHour<12)) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " " + hourNoStartHour + ":" + minuteStr;
				} else {
					disTimerString = hourNoStartHour + ":" + minuteStr + " " + getString(R.string.txtAM);
				}				 
			} else if(hourNoStartHour==12) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr + " " + getString(R.string.txtPM);
				}
			} else {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " " + (hourNoStartHour-12) + ":" + minuteStr;
				} else {
					disTimerString = (hourNoStartHour-12) + ":" + minuteStr + " " + getString(R.string.txtPM);
				}
			}

			// Rebuilds the whole start label with the range mark, as onCreate does, though here
			// with single spaces around it.
			hourNoStartLabel.setText(disTimerString + " \u25BD ~ ");
		}
	};
	
	/**
	 * Stores the picked quiet-window end time and rebuilds the end label, which has no range mark.
	 */
	TimePickerDialog.OnTimeSetListener hourNoEndTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
			String minuteStr, disTimerString;

			hourNoEndHour = hourOfDay;
			hourNoEndMinute = minute;

			minuteStr = String.format("%02d", minute);
			
			if(hourNoEndHour == 0) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr +" "+ getString(R.string.txtAM);
				}
			} else if((hourNoEndHour>0)&&(hourNoEndHour<12)) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " " + hourNoEndHour + ":" + minuteStr;
				} else {
					disTimerString = hourNoEndHour + ":" + minuteStr + " " + getString(R.string.txtAM);
				}				 
			} else if(hourNoEndHour==12) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr + " " + getString(R.string.txtPM);
				}
			} else {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " " + (hourNoEndHour-12) + ":" + minuteStr;
				} else {
					disTimerString = (hourNoEndHour-12) + ":" + minuteStr + " " + getString(R.string.txtPM);
				}
			}

			hourNoEndLabel.setText(disTimerString + " \u25BD" );
		}
	};
	
	/**
	 * Stores the picked message 1 time in hour1 and minute1 and rebuilds hour1Label.
	 */
	TimePickerDialog.OnTimeSetListener message1TimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
			String minuteStr, disTimerString;

			hour1 = hourOfDay;
			minute1 = minute;

			minuteStr = String.format("%02d", minute);
			
			if(hour1 == 0) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr + " " + getString(R.string.txtAM);
				}
			} else if((hour1>0)&&(hour1<12)) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " " + hour1 + ":" + minuteStr;
				} else {
					disTimerString = hour1 + ":" + minuteStr + " " + getString(R.string.txtAM);
				}							 
			} else if(hour1==12) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr + " " + getString(R.string.txtPM);
				}
			} else {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " " + (hour1-12) + ":" + minuteStr;
				} else {
					disTimerString = (hour1-12) + ":" + minuteStr + " " + getString(R.string.txtPM);
				}				
			}

			hour1Label.setText(disTimerString + " \u25BD" );
		}
	};
	
	/**
	 * Stores the picked message 2 time in hour2 and minute2 and rebuilds hour2Label.
	 */
	TimePickerDialog.OnTimeSetListener message2TimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
			String minuteStr, disTimerString;

			hour2 = hourOfDay;
			minute2 = minute;

			minuteStr = String.format("%02d", minute);
			
			if(hour2 == 0) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr +" "+ getString(R.string.txtAM);
				}
			} else if((hour2>0)&&(hour2<12)) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " " + hour2 + ":" + minuteStr;
				} else {
					disTimerString = hour2 + ":" + minuteStr + " " + getString(R.string.txtAM);
				}							 
			} else if(hour2==12) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr + " " + getString(R.string.txtPM);
				}
			} else {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " " + (hour2-12) + ":" + minuteStr;
				} else {
					disTimerString = (hour2-12) + ":" + minuteStr + " " + getString(R.string.txtPM);
				}				
			}

			hour2Label.setText(disTimerString + " \u25BD" );
		}
	};
	
	/**
	 * Stores the picked message 3 time in hour3 and minute3 and rebuilds hour3Label.
	 */
	TimePickerDialog.OnTimeSetListener message3TimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(android.widget.TimePicker view, int hourOfDay, int minute) {
			String minuteStr, disTimerString;

			hour3 = hourOfDay;
			minute3 = minute;

			minuteStr = String.format("%02d", minute);
			
			if(hour3 == 0) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr +" "+ getString(R.string.txtAM);
				}
			} else if((hour3>0)&&(hour3<12)) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtAM) + " " + hour3 + ":" + minuteStr;
				} else {
					disTimerString = hour3 + ":" + minuteStr + " " + getString(R.string.txtAM);
				}			 
			} else if(hour3==12) {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " 12:" + minuteStr;
				} else {
					disTimerString = "12:" + minuteStr + " " + getString(R.string.txtPM);
				}
			} else {
				if(localeKind>0) {
					disTimerString = getString(R.string.txtPM) + " " + (hour3-12) + ":" + minuteStr;
				} else {
					disTimerString = (hour3-12) + ":" + minuteStr + " " + getString(R.string.txtPM);
				}				
			}

			hour3Label.setText(disTimerString + " \u25BD" );
		}
	};

	 @Override
	 protected void onDestroy() {
		 // The null check lets this run even if the engine was never created; clearing the field
		 // keeps later code from using a shut-down engine.
		 if( tts != null) {
			 tts.shutdown();
			 tts = null;             
		 }

		 ttsPlayButton1.clearAnimation();
		 ttsPlayButton1 = null;

		 ttsPlayButton2.clearAnimation();
		 ttsPlayButton2 = null;

		 ttsPlayButton3.clearAnimation();
		 ttsPlayButton3 = null;

		 // The window's whole view tree is handed to ViewCleaner.cleanUp before super.onDestroy
		 // runs.
		 ViewCleaner.cleanUp(getWindow().getDecorView());

		 super.onDestroy();
	 }

	/**
	 * Only calls super; settings are written only in onBackPressed, so leaving the screen any
	 * other way does not save them.
	 */
	@Override
	protected void onPause() {
		super.onPause();
	}
	 
}

/*
 * Shows a popup month calendar with the current time, on a transparent window without a title. The
 * real setup runs in onResume on each return to the front: window flags, language, the current
 * month, the time text, button listeners and a receiver for the per-minute time tick. onPause
 * unregisters that receiver, so registration and removal stay paired. onDestroy drops the button
 * images and cleans up the views before the activity goes.
 */
package com.zenvifen.clockview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

public class CalendarPopup extends Activity {
	CompassAndDateFormatter formatter = new CompassAndDateFormatter();
	int languageIndex = 0;

	MyCalendarView calendarView;
	int year;
	int month;
	Calendar calendar;
	TextView timeView;
	private ImageView prevButton;
	private ImageView currentButton;
	private ImageView nextButton;
	private BroadcastReceiver timeTickReceiver = new CalendarTickReceiver(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendarpopup);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
	}

	/**
	 * Same mapping as the widgets: Japanese gives 1, Korean gives 2 and others give 0; a nonzero
	 * index puts the AM/PM text before the time.
	 */
	public int getLanguageIndex()
	{
		String localeLang = getApplicationContext().getResources().getConfiguration().locale.getLanguage();
		int index = 0;
		if (localeLang.equals("ja"))
			index = 1;
		else
		if (localeLang.equals("ko"))
			index = 2;
		
		return index;
	}
	
	/**
	 * Any failure while dropping the images is swallowed, for example a NullPointerException when
	 * onResume never ran and the buttons are still null.
	 */
	public void clearImages() {
		try {
			prevButton.setImageDrawable(null);
			currentButton.setImageDrawable(null);
			nextButton.setImageDrawable(null);
		} catch (IllegalArgumentException e) {
		} catch (OutOfMemoryError e) {
		} catch (NullPointerException npe) {
		} catch (Exception e) {
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		//Release images from memory
		clearImages();
		ViewCleaner.cleanUp(getWindow().getDecorView());
		System.gc();
		super.onDestroy();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is ignored here.
			unregisterReceiver(timeTickReceiver);
		} catch (IllegalArgumentException e) {
		} catch (OutOfMemoryError e) {
		} catch (NullPointerException npe) {
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// On Android 7.0 and later the popup turns the screen on, keeps it on, dims what lies
		// behind it and shows over the lock screen; any error while adding these flags is ignored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_DIM_BEHIND | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			} catch (UnsupportedOperationException e) {
			} catch (IllegalStateException e) {
			} catch (IllegalArgumentException e) {
			} catch (OutOfMemoryError e) {
			} catch (NullPointerException npe) {
			} catch (Exception e) {
			}
		}
		languageIndex = getLanguageIndex();
		this.calendarView = (MyCalendarView) findViewById(R.id.Calendar1);

		// The month shown is reset to the current one on every resume.
		this.calendar = Calendar.getInstance();
		this.year = this.calendar.get(Calendar.YEAR);
		this.month = this.calendar.get(Calendar.MONTH);
		this.calendarView.showMonth(this.year, this.month);
		
		this.prevButton = (ImageView) findViewById(R.id.prev_m);
		this.currentButton = (ImageView) findViewById(R.id.current_m);
		this.nextButton = (ImageView) findViewById(R.id.next_m);
		this.timeView = (TextView) findViewById(R.id.digiTime);
		
		updateTimeText();

		registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		this.prevButton.setOnClickListener(new PreviousMonthListener(this));
		this.currentButton.setOnClickListener(new CalendarTodayClickListener(this));
		this.nextButton.setOnClickListener(new CalendarNextMonthClickListener(this));
	}

	public void updateTimeText()
	{
		String timeText, amPmText;
		int hour;
		
		// The hour is read as 1 to 24; a reading of 24 becomes 0 followed by the minutes, for
		// example 0:05, and other hours use the h:mm pattern.
		hour = Integer.parseInt(formatter.formatDate("kk"));
		if (hour == 24) {
			timeText = "0:"+formatter.formatDate("mm");
		} else {
			timeText = formatter.formatDate("h:mm");
		}
		amPmText = formatter.formatDate("aa");
		// In Japanese or Korean the AM/PM text comes first, otherwise it comes last.
		if (languageIndex > 0)
			timeView.setText(amPmText+" "+timeText);
		else
			timeView.setText(timeText+" "+amPmText);
	}

}

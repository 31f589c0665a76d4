/*
 * Settings screen for the clock. onCreate adds R.xml.settings, stops OverlayService and loads the
 * saved colors, clock type and time zone from USER_OPTION. It then sets each dependent
 * preference's enabled state from its controlling switch. The activity is the click listener for
 * most entries: onPreferenceClick dispatches on the preference key to toggle dependents, open
 * pickers, dialogs and other screens, or send mail and share intents. Color pickers report back
 * through onColorSelected, and the time zone screen (request 1212) and the overlay permission
 * screen (request 2121) report back through onActivityResult.
 */
package com.zenvifen.clockview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.SwitchPreference;
import android.provider.Settings;

public class UserSettingActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener, ColorSelectionListener {

	/**
	 * Looked up by key in onCreate; the click handler enables or disables these as their switches
	 * change.
	 */
	private Preference colorTimePref;
	private Preference colorDatePref;
	private Preference colorTopClockPref;
	private Preference colorWorldtimePref;
	private Preference digiFontPref;
	private Preference timeZonePref;

	/**
	 * Each of these lists stores a 1-based index string as its value, which onCreate turns into
	 * the summary text.
	 */
	ListPreference anaclockTypePref; // Analog clock type
	ListPreference operationModePref; // Stable or Unstable mode
	ListPreference topclockTypePref; // Top clock type

	private SwitchPreference topClockPref;

	private SwitchPreference batteryTempPref;
	private SwitchPreference tempFPref;

	private SwitchPreference dualTimePref;
	private SwitchPreference showButtonPref;
	private SeekBarPreference topClockSeekBarPref;
	private SeekBarPreference autoHideTimePref;
	private Preference talkTimePref;
	private Preference ttsSettingPref;
	private Preference setProPref;

	/* Constructor - begin */
	private int colorTime;
	private int colorDate;
	private int colorTopClock;
	private int colorWorldtime;
	/**
	 * Time and date color pickers open only when clockType is neither 1 nor 3.
	 */
	private int clockType;
	private String timeZoneId;
	CompassAndDateFormatter cdf = new CompassAndDateFormatter();
	/**
	 * These starting values are used until onCreate reads the saved colors.
	 */
	public UserSettingActivity() {
		// Opaque ARGB colors, with the alpha byte 0xFF.
		colorTime = 0xFFFFD700;
		colorDate = 0xFFFFD700;
		colorTopClock = 0xFFE6EEEF;
		colorWorldtime = 0xFF0099FA;
		clockType = 2;
		timeZoneId = "Asia/Seoul";
	}
	/* Constructor - end */

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// disconnected here.
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		} else
			return false;
	}

	/**
	 * Called at the end of onCreate; it only enables these entries and never disables them.
	 */
	void enableTopLevelPrefs() {
		digiFontPref.setEnabled(true);
		topClockPref.setEnabled(true);
		dualTimePref.setEnabled(true);
		talkTimePref.setEnabled(true);
		ttsSettingPref.setEnabled(true);
	}

	// The method will be invoked when a color is selected from the color picker window
	@Override
	public void onColorSelected(int color, int colorId) {
		SharedPreferences settings = this.getApplicationContext().getSharedPreferences("USER_OPTION", 0);
		SharedPreferences.Editor editor = settings.edit();
		// Ids 1 to 4 match those passed to ColorPickerDialog in onPreferenceClick: time, date, top
		// clock and world time. Any other id commits an empty edit. Updating the field makes the
		// next dialog open at the new color.
		switch(colorId) {
		case 1: editor.putInt("<PCT>", color); colorTime = color; break;
		case 2: editor.putInt("<PCD>", color); colorDate = color; break;
		case 3: editor.putInt("<PCTC>", color); colorTopClock = color; break;
		case 4: editor.putInt("<PCWT>", color); colorWorldtime = color; break;
		default: break;
		}
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Both request codes come from startActivityForResult in onPreferenceClick. resultCode and
		// intent are not read, so state is taken from the preferences or from the permission
		// itself.
		switch( requestCode ) {
		case 1212:
			try {
				super.onActivityResult(requestCode, resultCode, intent);
				SharedPreferences settings = this.getApplicationContext().getSharedPreferences("USER_OPTION", 0);
				// Shows the zone saved in the preferences, whether or not the picker changed it.
				timeZoneId = settings.getString("<TZID>", "Asia/Seoul"); // Default timezone ID = "Asia/Seoul"
				timeZonePref.setSummary(timeZoneId);
			} catch(OutOfMemoryError oome) {
			} catch(Exception e) {
			}
			break;
		case 2121:
			try {
				super.onActivityResult(requestCode, resultCode, intent);
				// canDrawOverlays needs API 23, and request 2121 is started only from the
				// Marshmallow branch of the click handler. Whatever the user chose, the switch and
				// its three dependents follow the permission as it now stands.
				if( Settings.canDrawOverlays(this) ) {
					topClockPref.setChecked(true);
					topclockTypePref.setEnabled(true);
					topClockSeekBarPref.setEnabled(true);
					colorTopClockPref.setEnabled(true);
				} else {
					topClockPref.setChecked(false);
					topclockTypePref.setEnabled(false);
					topClockSeekBarPref.setEnabled(false);
					colorTopClockPref.setEnabled(false);
				}
			} catch(OutOfMemoryError oome) {
			} catch(Exception e) {
			}
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.settings);

		// Every failure while stopping the overlay service, a null reference included, is
		// swallowed so the screen still opens.
		Intent stopIntent = new Intent(this.getApplicationContext(), OverlayService.class);
		try {
			this.getApplicationContext().stopService(stopIntent);
		} catch(UnsupportedOperationException uoe) {
		} catch(IllegalStateException ise) {
		} catch(IllegalArgumentException iae) {
		} catch(OutOfMemoryError oome) {
		} catch(NullPointerException npe) {
		} catch(Exception e) {
		}

		// Color
		colorTimePref = findPreference("pickerColorTime");
		colorTimePref.setOnPreferenceClickListener(this);
		colorDatePref = findPreference("pickerColorDate");
		colorDatePref.setOnPreferenceClickListener(this);
		digiFontPref = findPreference("prefDigiFont");
		digiFontPref.setOnPreferenceClickListener(this);
		setProPref = findPreference("prefSetPro");

		// Analog Clock
		anaclockTypePref = (ListPreference) findPreference("prefAnaclockType");
		operationModePref = (ListPreference) findPreference("prefOperationMode");
		topClockPref = (SwitchPreference) findPreference("prefTopClock");

		topClockSeekBarPref = (SeekBarPreference) findPreference("seekBarT");
		topclockTypePref = (ListPreference) findPreference("prefTopclockType");
		colorTopClockPref = findPreference("pickerColorTopClock");
		batteryTempPref = (SwitchPreference) findPreference("prefBatteryTemp");
		tempFPref = (SwitchPreference) findPreference("prefTempF");

		// The Fahrenheit option is usable only while battery temperature is on; the click handler
		// repeats this rule.
		if( batteryTempPref.isChecked() ) {
			tempFPref.setEnabled(true);
		} else {
			tempFPref.setEnabled(false);
		}
		batteryTempPref.setOnPreferenceClickListener(this);

		// Brightness
		showButtonPref = (SwitchPreference) findPreference("prefShowButton");
		showButtonPref.setOnPreferenceClickListener(this);
		autoHideTimePref = (SeekBarPreference) findPreference("prefAutoHideTime");

		// The same title and summary switch happens in onPreferenceClick when the switch is
		// toggled.
		if( showButtonPref.isChecked() ) {
			showButtonPref.setTitle(R.string.pref_set_show_button);
			autoHideTimePref.setSummary(getString(R.string.pref_autohide_time_button_sum));
		} else {
			showButtonPref.setTitle(R.string.pref_set_show_doubletap);
			autoHideTimePref.setSummary(getString(R.string.pref_autohide_time_doubletap_sum));
		}

		// Dual Time
		dualTimePref = (SwitchPreference) findPreference("prefDualTime");
		timeZonePref = findPreference("pickerTimeZone");
		colorWorldtimePref = findPreference("pickerColorWorldtime");

		// Talking clock
		talkTimePref = findPreference("prefTalkTime");
		ttsSettingPref = findPreference("prefTTSSetting");

		// App Info
		Preference helpPref = findPreference("prefHelp");
		Preference supportPref = findPreference("prefSupport");
		Preference sharePref = findPreference("prefShare");

		SharedPreferences settings = this.getApplicationContext().getSharedPreferences("USER_OPTION", 0);
		// Clock type 2 is used when none is saved.
		clockType = settings.getInt("<CLOCKTYPE>", 2); // Default clock = 2
		// The color pickers open at the saved colors.
		colorTime = settings.getInt("<PCT>", colorTime);
		colorDate = settings.getInt("<PCD>", colorDate);
		colorTopClock = settings.getInt("<PCTC>", colorTopClock);
		colorWorldtime = settings.getInt("<PCWT>", colorWorldtime);

		// Requires each list value to be a 1-based index string: a value of "2" selects entries[1]
		// as the summary.
		anaclockTypePref.setSummary(anaclockTypePref.getEntries()[Integer.parseInt(anaclockTypePref.getValue())-1]);
		anaclockTypePref.setOnPreferenceChangeListener(new AnaclockTypeSummaryListener(this));

		operationModePref.setSummary(operationModePref.getEntries()[Integer.parseInt(operationModePref.getValue())-1]);
		operationModePref.setOnPreferenceChangeListener(new OperationModeSummaryListener(this));

		topclockTypePref.setSummary(topclockTypePref.getEntries()[Integer.parseInt(topclockTypePref.getValue())-1]);
		topclockTypePref.setOnPreferenceChangeListener(new TopclockTypeSummaryListener(this));

		// Below Marshmallow, a checked switch changes nothing here, so the dependents keep the
		// state the XML gives them. On Marshmallow or later, a missing overlay permission unchecks
		// the switch and disables its dependents.
		if( topClockPref.isChecked() ) {
			if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) { // Marshmallow or higher
				if( Settings.canDrawOverlays(this.getApplicationContext()) ) {
					topclockTypePref.setEnabled(true);
					topClockSeekBarPref.setEnabled(true);
					colorTopClockPref.setEnabled(true);
				} else {
					topClockPref.setChecked(false);
					topclockTypePref.setEnabled(false);
					topClockSeekBarPref.setEnabled(false);
					colorTopClockPref.setEnabled(false);
				}
			}
		} else {
			topclockTypePref.setEnabled(false);
			topClockSeekBarPref.setEnabled(false);
			colorTopClockPref.setEnabled(false);
		}
		topClockPref.setOnPreferenceClickListener(this);
		colorTopClockPref.setOnPreferenceClickListener(this);

		// Asia/Seoul is shown when no zone has been saved.
		timeZoneId = settings.getString("<TZID>", "Asia/Seoul");
		timeZonePref.setSummary(timeZoneId);

		// The time zone and world time color entries are usable only while dual time is on.
		if( dualTimePref.isChecked() ) {
			timeZonePref.setEnabled(true);
			colorWorldtimePref.setEnabled(true);
		} else {
			timeZonePref.setEnabled(false);
			colorWorldtimePref.setEnabled(false);
		}

		dualTimePref.setOnPreferenceClickListener(this);

		timeZonePref.setOnPreferenceClickListener(this);
		colorWorldtimePref.setOnPreferenceClickListener(this);

		talkTimePref.setOnPreferenceClickListener(this);
		ttsSettingPref.setOnPreferenceClickListener(this);

		helpPref.setOnPreferenceClickListener(this);
		supportPref.setOnPreferenceClickListener(this);
		sharePref.setOnPreferenceClickListener(this);

		// PRO settings
		SecurePreferences encPref = new SecurePreferences(
				getApplicationContext(), "SECURE_KEY_PLACEHOLDER", "SECURE_IV_PLACEHOLDER", true);
		encPref.get("<InAppAdvanced>");

		setProPref.setTitle(getString(R.string.pro_settings_ok));
		setProPref.setSummary("");

		// Runs after all the lookups above, since it dereferences five of those fields.
		enableTopLevelPrefs();

	}

	@Override
	protected void onDestroy() {
		ViewCleaner.cleanUp(getWindow().getDecorView());
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {

		try {
			// The platform toggles a switch before calling its click listener, so isChecked gives
			// the new value in every branch below.
			if( preference.getKey().equals("prefShowButton") ) { // Show button
				if( showButtonPref.isChecked() ) {
					showButtonPref.setTitle(R.string.pref_set_show_button);
					autoHideTimePref.setSummary(getString(R.string.pref_autohide_time_button_sum));
				} else {
					showButtonPref.setTitle(R.string.pref_set_show_doubletap);
					autoHideTimePref.setSummary(getString(R.string.pref_autohide_time_doubletap_sum));
				}
			} else if( preference.getKey().equals("prefTopClock") ) { // Top clock

				// Turning the top clock on without overlay permission on Marshmallow or later
				// leaves the switch checked and opens the system permission screen for this
				// package. onActivityResult with 2121 then settles the switch and its dependents.
				if( topClockPref.isChecked() ) {
					if( android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M ) { // Marshmallow or higher
						if( Settings.canDrawOverlays(this.getApplicationContext()) ) {
							topclockTypePref.setEnabled(true);
							topClockSeekBarPref.setEnabled(true);
							colorTopClockPref.setEnabled(true);
						} else {
							Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
							startActivityForResult(intent, 2121);
						}
					} else {
						// Below Marshmallow, no permission check is made.
						topclockTypePref.setEnabled(true);
						topClockSeekBarPref.setEnabled(true);
						colorTopClockPref.setEnabled(true);
					}
				} else {
					topclockTypePref.setEnabled(false);
					topClockSeekBarPref.setEnabled(false);
					colorTopClockPref.setEnabled(false);
				}

			} else if( preference.getKey().equals("prefDualTime") ) { // Dual time clock
				if( dualTimePref.isChecked() ) {
					timeZonePref.setEnabled(true);
					colorWorldtimePref.setEnabled(true);
				} else {
					timeZonePref.setEnabled(false);
					colorWorldtimePref.setEnabled(false);
				}
			} else if( preference.getKey().equals("pickerTimeZone") ) { // Time zone
				Intent intent = new Intent(this, SetTimeZoneActivity.class);
				// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of the picker in this task
				// and clears the activities above it.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Request 1212 makes onActivityResult show the zone saved afterwards.
				startActivityForResult(intent, 1212);
			} else if( preference.getKey().equals("pickerColorTime") ) { // Color
				// For clock types 1 and 3 this click opens nothing.
				if( clockType != 1 && clockType != 3 ) {
					new ColorPickerDialog(this, this, colorTime, 1).show();
				}
			} else if( preference.getKey().equals("pickerColorDate") ) {
				if( clockType != 1 && clockType != 3 ) {
					new ColorPickerDialog(this, this, colorDate, 2).show();
				}
			} else if( preference.getKey().equals("pickerColorTopClock") ) {
				// The top clock and world time pickers open for any clock type.
				new ColorPickerDialog(this, this, colorTopClock, 3).show();
			} else if( preference.getKey().equals("pickerColorWorldtime") ) {
				new ColorPickerDialog(this, this, colorWorldtime, 4).show();
			} else if( preference.getKey().equals("prefDigiFont") ) { // Digital clock font type
				Intent intent = new Intent(this, SetDigiFontActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException actne) {
				}
			} else if( preference.getKey().equals("prefBatteryTemp") ) {
				if( batteryTempPref.isChecked() ) {
					tempFPref.setEnabled(true);
				} else {
					tempFPref.setEnabled(false);
				}
			} else if( preference.getKey().equals("prefTalkTime") ) { // Talking Clock
				Intent intent = new Intent(this, SetTalkingClockActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException actne) {
				} 
			} else if( preference.getKey().equals("prefTTSSetting") ) { // TTS setting
				Intent intent = new Intent();
				// Opens the system text-to-speech settings by action string in a new task; if no
				// activity handles it, the exception is ignored.
				intent.setAction("com.android.settings.TTS_SETTINGS");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException actne) {
				}
			} else if( preference.getKey().equals("prefHelp") ) {
				HelpDialog hlpDlg = new HelpDialog(this);
				hlpDlg.setTitle(getApplicationContext().getString(R.string.pref_help));
				hlpDlg.show();
			} else if( preference.getKey().equals("prefSupport") ) {

				Intent i;
				// Nothing happens offline. Online, ACTION_SENDTO with a bare mailto: URI is
				// handled only by mail apps, and the message is addressed to the support address
				// with the app name as subject.
				if( isNetworkConnected() ) {
					i = new Intent(Intent.ACTION_SENDTO);
					i.setData(Uri.parse("mailto:"));
					i.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.pref_support_email) });
					i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
					// Without a mail app, resolveActivity returns null and nothing is started.
					if (i.resolveActivity(getPackageManager()) != null){
						try {
							startActivity(i);
						} catch (ActivityNotFoundException actne) {
						}
					}
				}
			} else if( preference.getKey().equals("prefShare") ) {

				// Sharing is offered only online, and always through a chooser with the share link
				// as text.
				if( isNetworkConnected() ) {
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pref_share));
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_link));
					try {
						startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
					} catch (ActivityNotFoundException ex) {
					}
				}
			}
		} catch(IllegalStateException ise) {
		} catch(NullPointerException npe) {
		} catch(OutOfMemoryError oome) {
		} catch(Exception e) {
		}

		// Returning false leaves the click unhandled, so the platform still runs its default
		// handling for the preference.
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}

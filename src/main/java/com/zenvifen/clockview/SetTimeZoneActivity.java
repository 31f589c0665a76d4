/*
 * Lets the user choose a time zone and a label for it, saved as "<TZID>" and "<TZCN>" in the
 * "USER_OPTION" preferences. The spinner lists every ID from TimeZone.getAvailableIDs and opens on
 * the saved zone. Each selection shows the zone ID and a preview of the current time in that zone.
 * Choosing a different zone fills the label from CompassAndDateFormatter.getCityName for the
 * device language. OK saves the spinner's ID with whatever label is in the edit box, so a label
 * the user typed replaces the suggested one.
 */
package com.zenvifen.clockview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SetTimeZoneActivity extends Activity {

	Spinner zoneSpinner;
	TextView gmtTextView;
	TextView timeTextView;
	EditText zoneLabelEdit;
	Button okButton;
	ArrayAdapter<String> zoneAdapter;
	
	/**
	 * Defaults used when the preferences hold no saved zone or label.
	 */
	String zoneId="Asia/Seoul";
	String zoneLabel="Home city";
	
	CompassAndDateFormatter formatter = 
			new CompassAndDateFormatter();
	
	int languageType = 0;

	public int getLanguageType(){
		String language  = 
				getApplicationContext().getResources().getConfiguration().locale.getLanguage();

		if (language.equals("ja"))
			return 1;
		else if (language.equals("ko")) 
			return 2;
		else 	
			return 0;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.timezone); 
		
		 
	    // 바깥 영역 터치로 닫히지 않게 함
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	    	this.setFinishOnTouchOutside(false);
	    }
	    
		// UI 추출
		zoneSpinner = (Spinner) findViewById(R.id.zoneID);
		gmtTextView = (TextView) findViewById(R.id.txtTimeZoneGMT);
		timeTextView = (TextView) findViewById(R.id.txtTimeZoneTime);

	    zoneLabelEdit = (EditText)findViewById(R.id.zoneLabel);
	    
	    okButton = (Button)findViewById(R.id.okButton);	    
	    
	    
	    // Read before the spinner listener is attached, so the first onItemSelected compares
	    // against the saved zone.
	    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
	    zoneId = sharedPref.getString("<TZID>", "Asia/Seoul");
	    zoneLabel = sharedPref.getString("<TZCN>", "Home city");
	    
		languageType = getLanguageType();
	    
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
			    	SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editor = sharedPref.edit();
			    	
			    	int selectedPosition =zoneSpinner.getSelectedItemPosition();
			    	// Spinner items are the zone ID strings themselves, so the item text is the ID
			    	// that gets saved.
			    	zoneId = zoneSpinner.getItemAtPosition(selectedPosition).toString();

			    	// The label is saved as typed, even when empty.
			    	zoneLabel = zoneLabelEdit.getText().toString();
			    	
			    	editor.putString("<TZID>", zoneId);
			    	editor.putString("<TZCN>", zoneLabel);
			    	
			    	editor.apply();
		    	
				SetTimeZoneActivity.this.finish();
			}			
		});
	    
	    String[] allTIDs = TimeZone.getAvailableIDs();
	    zoneAdapter = 
		    		new ArrayAdapter<String>(this, R.layout.spinner_item, allTIDs);
	    zoneSpinner.setAdapter(zoneAdapter); 
	    
	    // Falls back to the first entry when the saved ID is not in the list.
	    int defaultZoneIndex = 0;
	    for(int i=0;i<allTIDs.length;i++)
	    {
	    		if (zoneId.equals(allTIDs[i]))
	    		{
	    			
	    			defaultZoneIndex = i;
	    		}
	    }
	    
	    zoneSpinner.setSelection(defaultZoneIndex);	    
	    zoneLabelEdit.setText(zoneLabel);
	    // Places the cursor after the label text.
	    zoneLabelEdit.setSelection(zoneLabelEdit.getText().length());
	    
	    zoneSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

	        private String formatTime(String formatStr)
	        {
	            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr, Locale.getDefault());
	            // The preview shows the time in the selected zone, not the device's.
	            simpleDateFormat.setTimeZone(TimeZone.getTimeZone(zoneSpinner.getSelectedItem().toString()));
	            return simpleDateFormat.format(new Date());
	        }

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {

	            // Choosing another zone replaces the label with the one from getCityName for the
	            // current language. The selection the spinner reports for the saved zone when the
	            // screen opens keeps the saved label.
	            if (!zoneId.equals(zoneSpinner.getSelectedItem().toString())) {
	                zoneId = zoneSpinner.getSelectedItem().toString();
	                zoneLabel = formatter.getCityName(zoneId, languageType);
	                zoneLabelEdit.setText(zoneLabel);
	                zoneLabelEdit.setSelection(zoneLabelEdit.getText().length());
	            }
	            gmtTextView.setText(zoneSpinner.getSelectedItem().toString());
	            
	            String formatStr="kk";

				float gmtOffset = 0;
				
				// 스피너로부터 선택된 gmt범위를 또는 gmt offset의 소수부의 범위를 한정한다.
				if ((TimeZone.getTimeZone(zoneSpinner.getSelectedItem().toString()).
						getDisplayName(Locale.getDefault())).lastIndexOf("+05:45")<0)
				{		
					// Offset in hours at the current moment, so daylight saving is included:
					// 19800000 ms / 3600000 gives 5.5.
					gmtOffset = TimeZone.getTimeZone(zoneSpinner.getSelectedItem().toString()).
							getOffset(System.currentTimeMillis())/(1000*60*60f);
				} else
				{
					gmtOffset = 0.75f;
				}
				
				// 범위 한정지으니, 정확하게 출력
				if (gmtOffset>0)
					gmtOffset=(float) Math.floor(gmtOffset);
				else 
					gmtOffset=(float) Math.ceil(gmtOffset);
				
				// The offset was truncated toward zero above (5.5 becomes 5, -3.5 becomes -3);
				// only a negative result puts a literal minus before the "kk" hour.
				if (gmtOffset<0){ formatStr="-kk"; }
				
				// With "-kk" the parsed hour is negative, e.g. -14, so it never equals 24 and the
				// preview takes the "h:mm aa" branch.
				int nowHour = Integer.parseInt(formatTime(formatStr));

					// At the midnight hour "kk" gives 24, so 00:07 in the selected zone shows as
					// "0:07".
					if (nowHour==24)
					{
						timeTextView.setText("0:" + formatTime("mm"));
					} else
					{
						timeTextView.setText(formatTime("h:mm aa"));
					}	 
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
	   
		    
	}


	@Override
	protected void onDestroy() {
		
		View rootView = getWindow().getDecorView();
		
			ViewCleaner.cleanUp(rootView);
		
		super.onDestroy();
	}
	
	
}

/*
 * Lets the user pick the typeface of the digital overlay clock from six radio buttons, each
 * showing the current date and time in its own font. Option 1 uses the default typeface, and
 * options 2 to 6 load fontPaths[0] to fontPaths[4] from assets. OverlayService applies the same
 * mapping to the saved index. The stored "<DFONT>" value checks the matching button on open. OK
 * writes the checked option number back and closes the screen, and OverlayService reads the new
 * value when it next starts.
 */
package com.zenvifen.clockview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SetDigiFontActivity extends Activity {

	RadioButton fontOption1;
	RadioButton fontOption2;
	RadioButton fontOption3;
	RadioButton fontOption4;
	RadioButton fontOption5;
	RadioButton fontOption6;
	
	private Button okButton;
	
	/** 선택된 font index */
	int selectedFontIndex = 1;
	
    /** 아래 폰트 순서는 setdigifontactivity에서 radiobutton형태로 보여지는
    *폰트와 순서와 일치해야 한다. 즉, 처음에 문자열로 표현시 폰트를 표시하는 
    *radio button를 코딩하고, 거기에 새 폰트를 추가해줘야 한다.
    */	
	String[] fontPaths = {
		    		"fonts/font2.otf",
			    	"fonts/font3.otf",
			    	"fonts/font4.otf",
			    	"fonts/font5.otf",
			    	"fonts/font6.otf",
  		};
	
	/**
	 * Set from getLanguageType in onCreate: 1 for Japanese, 2 for Korean, 0 otherwise; it picks
	 * the sample pattern.
	 */
	int languageType=0;
	
	public int getLanguageType(){
		String language  = getApplicationContext().getResources().getConfiguration().locale.getLanguage();

		if (language.equals("ja"))
			return 1;
		else if (language.equals("ko")) 
			return 2;
		else 	
			return 0;
	}
	
 	public String formatTime(String formatStr)
 	{
		Locale currentLocale= Locale.getDefault();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr, currentLocale);
		return simpleDateFormat.format(new Date());	
 	}
 	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	 
		// Must run before setContentView, which fixes the window's features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.digifont);
		
        // 바깥 영역 터치로 닫히지 않게 함
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
        	// setFinishOnTouchOutside exists from API 11, the first level the check above lets
        	// through.
        	this.setFinishOnTouchOutside(false);
        }

		languageType = getLanguageType();
		
		String fontSample;

		// Japanese and Korean samples show month, day and weekday with the AM/PM marker before the
		// time; other languages show weekday, month and day with the marker last.
		switch(languageType)
        {
        case 1: /**일본어*/
        	fontSample = formatTime("M月 d日(EE)｜aa h:mm");
       		break;
        case 2: /**한국어*/
      		fontSample = formatTime("M월 d일(EE)|aa h:mm");
       		break;
        default : 
        		fontSample = formatTime("EE, MMM d|h:mm aa");
       		break;
        }		
		
		// Every option shows the same sample text, so only the typeface differs between them.
		fontOption1 = (RadioButton)findViewById(R.id.option1);
		fontOption1.setTypeface(Typeface.DEFAULT);
		fontOption1.setText(fontSample);
		fontOption1.setOnClickListener(optionClickListener);

		fontOption2 = (RadioButton)findViewById(R.id.option2);
		// fontPaths[0] belongs to option 2, matching OverlayService's fontPaths[fontIndex - 2] for
		// index 2.
		fontOption2.setTypeface(Typeface.createFromAsset(getAssets(),fontPaths[0]));
		fontOption2.setText(fontSample);
		fontOption2.setOnClickListener(optionClickListener);
		
		fontOption3 = (RadioButton)findViewById(R.id.option3);
		fontOption3.setTypeface(Typeface.createFromAsset(getAssets(),fontPaths[1]));
		fontOption3.setText(fontSample);
		fontOption3.setOnClickListener(optionClickListener);
		
		fontOption4 = (RadioButton)findViewById(R.id.option4);
		fontOption4.setTypeface(Typeface.createFromAsset(getAssets(),fontPaths[2])); 
		fontOption4.setText(fontSample);
		fontOption4.setOnClickListener(optionClickListener);
		
		fontOption5 = (RadioButton)findViewById(R.id.option5);
		fontOption5.setText(fontSample);
		fontOption5.setTypeface(Typeface.createFromAsset(getAssets(),fontPaths[3]));
		fontOption5.setOnClickListener(optionClickListener);
		
		fontOption6 = (RadioButton)findViewById(R.id.option6);

		fontOption6.setText(fontSample); 
		fontOption6.setTypeface(Typeface.createFromAsset(getAssets(),fontPaths[4]));
		fontOption6.setOnClickListener(optionClickListener);
		

	    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
	    
	    // A stored value outside 1 to 6 leaves no button checked; OK then saves 1.
	    switch(sharedPref.getInt("<DFONT>", 1))
	    {
	    case 1: fontOption1.setChecked(true); break;
	    case 2: fontOption2.setChecked(true); break;
	    case 3: fontOption3.setChecked(true); break;
	    case 4: fontOption4.setChecked(true); break;
	    case 5: fontOption5.setChecked(true); break;
	    case 6: fontOption6.setChecked(true); break;
	    }
	    
		okButton = (Button)findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
			    	SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_OPTION", Context.MODE_PRIVATE);
			    	SharedPreferences.Editor editor = sharedPref.edit();
			    	
			    	// The first checked option wins; with none checked, the index falls back to 1,
			    	// the default typeface.
			    	if (fontOption1.isChecked()) selectedFontIndex = 1; 
			    	else if (fontOption2.isChecked()) selectedFontIndex = 2; 
			    	else if (fontOption3.isChecked()) selectedFontIndex = 3; 
			    	else if (fontOption4.isChecked()) selectedFontIndex = 4; 
			    	else if (fontOption5.isChecked()) selectedFontIndex = 5; 
			    	else if (fontOption6.isChecked()) selectedFontIndex = 6; 
			    	else 
			    		selectedFontIndex = 1;

			    	editor.putInt("<DFONT>", selectedFontIndex);

			    	// apply writes the preference in the background, so finish does not wait for
			    	// the disk.
			    	editor.apply();
		    	
				SetDigiFontActivity.this.finish();
			}			
		});		

	}
	
	@Override
	protected void onDestroy() {
		
		View rootView = getWindow().getDecorView();
		
			ViewCleaner.cleanUp(rootView);
		
		super.onDestroy();
	}
	

	  /**
	   *  ClickListener for option buttons
	   */
	  View.OnClickListener optionClickListener  =  new View.OnClickListener() {
	      public void onClick(View v) {
	      }               
	  };
	  
	  
}

/*
 * Keeps a small clock floating above other apps in an overlay window, either an analog face or a
 * line of text with the time and, optionally, battery charge, a charging arrow and battery
 * temperature. onStartCommand rereads the "USER_OPTION" preferences on each start. It registers a
 * receiver for power changes, builds the window parameters and the chosen view, restores the saved
 * position and adds the view to the WindowManager, then registers a receiver for the minute tick.
 * Both receivers rebuild the text or redraw the analog face. The window manager, layout
 * parameters, view references and clock type are set in onStartCommand and read later by the
 * receivers, by configuration changes and by onDestroy.
 */
package com.zenvifen.clockview;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AnalogClock;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OverlayService extends Service {

	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	float touchStartX;
	float touchStartY;
	int dragStartX;
	int dragStartY;
	/**
	 * These flags let repeated onStartCommand calls register each receiver once, and let onDestroy
	 * unregister only receivers that were registered, since unregistering an unknown receiver
	 * throws IllegalArgumentException.
	 */
	private boolean powerReceiverRegistered = false;
	private boolean timeTickReceiverRegistered = false;
    
	private boolean topClockEnabled = false;
	/**
	 * Background opacity as a percent, read from "<TOPCLOCK_TRANS>"; it becomes an alpha of 255 *
	 * transparency / 100, so 50 gives 127 and 100 gives a fully opaque 255.
	 */
	private int transparency = 50; 
	
	TextView textView = null;
	/**
	 * ARGB text color for the digital clock, replaced by "<PCTC>" when the text view is built.
	 */
	private int textColor=0xFFE6EEEF;
	/**
	 * 1 selects the default typeface; 2 to 6 select fontPaths[fontIndex - 2], the same numbering
	 * SetDigiFontActivity saves as "<DFONT>".
	 */
	private int fontIndex=1;

	/** 아래 폰트 순서는 setdigifontactivity에서 radiobutton형태로 보여지는
     *  폰트와 순서와 일치해야 한다. 즉, 처음에 문자열로 표현시 폰트를 표시하는 
     *  radio button를 코딩하고, 거기에 새 폰트를 추가해줘야 한다.
     */
    private String[] fontPaths = {
    		"fonts/font2.otf",
    		"fonts/font3.otf",
    		"fonts/font4.otf",
    		"fonts/font5.otf",
    		"fonts/font6.otf",
    };
	
    AnalogClock analogClock;
    /**
     * Largest allowed window origin in pixels; -1 marks bounds that have not been computed yet.
     */
    int maxX = -1;
    private int maxY = -1;
    
    boolean showBatteryStatus = false;
    boolean showBatteryTemp = false;
    boolean useFahrenheit = false;

	/**
	 * 0 puts the AM/PM marker after the time; 1 and 2, from getLanguageType for Japanese and
	 * Korean, put it before.
	 */
	int languageCode = 0;
	
    /**
     * Read from "<TopClockType>" in onStartCommand; the receivers, computeMaxPosition and
     * onDestroy use the text view when it is 2 and the analog clock otherwise.
     */
    int clockType=1;
	
    /** 배터리 온도 반환 */
    int getTemperature(boolean isFahrenheit)
    {
			int returnValue;

      Context context = getApplicationContext();
      // Registering a null receiver for ACTION_BATTERY_CHANGED registers nothing and returns the
      // last sticky battery broadcast, whose extras hold the current readings; getBatteryLevel and
      // isCharging read it the same way.
      Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
    	// EXTRA_TEMPERATURE is in tenths of a degree Celsius, rounded to whole degrees, so 356
    	// becomes 36.
    	returnValue = (int) Math.round(temp/10.0); 
    	
    	if (isFahrenheit)
    	{
    		// Computed from the tenths: 35.6 °C gives 35.6 * 1.8 + 32 = 96.08, so 96 °F.
    		returnValue = (int)Math.round(((double)temp/10.0*1.8)+32);
    	}
    	
    	return returnValue;
    } 
	
    /**
     * Returns the charge as a fraction, e.g. level 45 of scale 100 gives 0.45; returns -1.0 when
     * either extra is missing or the scale is not positive, which also avoids dividing by zero.
     */
    final double getBatteryLevel(){
    	Context context = getApplicationContext();
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)); 
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1); 
       	int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1); 
           
        if(level < 0 || scale <= 0) { 
            return -1.0; 
        } 
           
        return ((double)level / (double)scale); 
        
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			
			boolean returnvalue=false;


			SharedPreferences sharedPref = 
					getApplicationContext().getSharedPreferences("USER_OPTION", 0);
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				
				// Records the touch point and the window origin at the start of the drag. Every
				// ACTION_MOVE measures from these values. The bounds are worked out on the first
				// touch, and the raw screen point does not shift as the window moves.
				if (maxX == -1) {
					computeMaxPosition();
				}
				touchStartX = event.getRawX();
				touchStartY = event.getRawY();
				dragStartX = layoutParams.x;
				dragStartY = layoutParams.y;
				returnvalue=false;
				
				break;
			case MotionEvent.ACTION_UP:

				returnvalue=false;
				
				break;
			case MotionEvent.ACTION_MOVE:
				
                // Calculate new position of window
                int x = (int) (dragStartX + (event.getRawX() - touchStartX));
                int y = (int) (dragStartY + (event.getRawY() - touchStartY));

    			if (clockType==2)
    			{
                    if (x < 0)
                        x = 0;
                    else if (x > maxX)
                        x = maxX;
    				if (y < 0)
                        y = 0;
                    else if (y > maxY)
                        y = maxY;
                    
     			}
                
                // Update drawing position of window
                layoutParams.x = x;
                layoutParams.y = y;
				SharedPreferences.Editor editor = sharedPref.edit();
    			editor.putInt("<TCPARAX>", layoutParams.x);
    			editor.putInt("<TCPARAY>", layoutParams.y);
    			editor.apply(); 			
    			windowManager.updateViewLayout(clockType==1? analogClock: textView, layoutParams);

				returnvalue=true;
				
				
				break;
			default:
				break; 
			}
			 
			return returnvalue;
		}
		};

    /**
     * Sets maxX and maxY to the display size minus the shown view's size, the largest top-left
     * origin that keeps the whole view on screen: a 1080-pixel-wide display and a 200-pixel view
     * give maxX 880. A view not yet laid out reports a size of 0, which makes the bounds equal the
     * full display.
     */
    final void computeMaxPosition()
    {
	    	DisplayMetrics displaySize = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displaySize);
			if (clockType==2)
	    	{
	    		maxX = displaySize.widthPixels - textView.getWidth();
	    		maxY = displaySize.heightPixels - textView.getHeight();
	    	} else
	    	{
	    		maxX = displaySize.widthPixels - analogClock.getWidth();
	    		maxY = displaySize.heightPixels - analogClock.getHeight();
	    	}
    }
    
    /**
     * Pulls the origin into 0..maxX and 0..maxY. The lower bounds are checked last, so when the
     * view is larger than the display and a max is negative, the origin ends at 0 and the view's
     * top-left corner stays visible.
     */
    final void clampPosition()
    {
        if (layoutParams.x > maxX)
        	layoutParams.x = maxX;
        if (layoutParams.y > maxY)
        	layoutParams.y = maxY;
        if (layoutParams.x < 0)
        	layoutParams.x = 0; 
        if (layoutParams.y < 0)
        	layoutParams.y = 0;    	

    }

	/**
	 * Formats the current moment in the device's default locale and time zone, so AM/PM markers
	 * follow the device language. The pattern "kk" yields hours 1 to 24, with the midnight hour as
	 * 24.
	 */
	public String formatTime(String formatStr)
	{
		Locale currentLocale= Locale.getDefault();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatStr, currentLocale);		
		return simpleDateFormat.format(new Date());
	}
	
	/**
	 * Counts as charging whenever EXTRA_PLUGGED names AC or USB, and also wireless on API levels
	 * above JELLY_BEAN, where BATTERY_PLUGGED_WIRELESS exists; a missing extra gives -1 and so
	 * false.
	 */
	public boolean isCharging()
	{
		boolean isCharging;
		
		  Context context = getApplicationContext();
		  Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    	int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
    	isCharging = (status == BatteryManager.BATTERY_PLUGGED_AC || status == BatteryManager.BATTERY_PLUGGED_USB);
    	
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
    	{
	    	isCharging = isCharging || 
	    			(status==BatteryManager.BATTERY_PLUGGED_WIRELESS);
    	}
    	
    	return isCharging; 
	}
	
	/**
	 * Maps the configured locale's language to languageCode: "ja" gives 1, "ko" gives 2 and every
	 * other language 0.
	 */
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
	
    /**
     * Refreshes the clock on power connect or disconnect, so the charging arrow in the battery
     * text changes without waiting for the next minute tick.
     */
    private BroadcastReceiver powerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
		
			if (action.equals(Intent.ACTION_POWER_CONNECTED) ||
					
					action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
				
				if (clockType == 2)
				{
	                // With "kk", times from 00:00 to 00:59 read hour 24; that case is written as
	                // "0:mm" rather than the "12:mm" that "h" would give, e.g. "0:05 AM".
	                String timeFString = "kk";
	                String dateTimeFString = "h:mm aa";
	                
	 				StringBuffer stringBuffer = new StringBuffer();

	                String formattedTime = formatTime(timeFString);	                
	 				// Japanese and Korean place the AM/PM marker before the time instead of after
	 				// it.
	 				if (languageCode>0)
	 				{ 					
	 					int nowHour = Integer.parseInt(formattedTime);
	 					
	 					if (nowHour==24)
		 				{
		 					stringBuffer.append(formatTime("aa") + " 0:" + formatTime("mm")); 
		 				} else
		 				{
		 					stringBuffer.append(formatTime("aa h:mm"));
		 				}
	 				}
	 				else 
	 				{
	 					int nowHour = Integer.parseInt(formattedTime);
	 					
	 					if (nowHour==24)
		 				{
		 					stringBuffer.append("0:" + formatTime("mm") + formatTime(" aa")); 
		 				} else
		 				{
		 					stringBuffer.append(formatTime(dateTimeFString));
		 				}	 					
	 				} 
	 					 			
	 				// Appends the charge as a whole percent and an arrow, e.g. 0.456 gives "｜46%↑"
	 				// while plugged in. The temperature is only added when the battery status is
	 				// shown.
	 				if (showBatteryStatus)
	 				{
						stringBuffer
						.append("｜" + 
								String.valueOf((int)Math.round(getBatteryLevel()*100)) + "%" + (isCharging()?"↑":"↓"));
						
						if (showBatteryTemp)
						{
							if (useFahrenheit)
								stringBuffer
								.append(String.valueOf(getTemperature(true)) + "℉");  
							else 
								stringBuffer
								.append(String.valueOf(getTemperature(false)) + "℃");
						}
	 				}
	 				
					textView.setText(stringBuffer);
					textView.refreshDrawableState();
				} else
				{
					// The analog face reads the time when it draws, so invalidating it is enough
					// to refresh it.
					analogClock.invalidate();
				}			
			}
		}
	};
	
	/**
	 * ACTION_TIME_TICK is sent once a minute and only reaches receivers registered at runtime,
	 * hence registerReceiver in onStartCommand. Each tick builds the same text as powerReceiver.
	 */
	private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_TIME_TICK)) {

				if (clockType == 2)
				{
					
	                String timeFString = "kk";
	                String dateTimeFString = "h:mm aa";
	                
	 				StringBuffer stringBuffer = new StringBuffer();

	                String formattedTime = formatTime(timeFString);	                
	 				if (languageCode>0)
	 				{ 					
	 					int nowHour = Integer.parseInt(formattedTime);
	 					
	 					if (nowHour==24)
		 				{
		 					stringBuffer.append(formatTime("aa") + " 0:" + formatTime("mm")); 
		 				} else
		 				{
		 					stringBuffer.append(formatTime("aa h:mm"));
		 				}
	 				}
	 				else 
	 				{
	 					int nowHour = Integer.parseInt(formattedTime);
	 					
	 					if (nowHour==24)
		 				{
		 					stringBuffer.append("0:" + formatTime("mm") + formatTime(" aa")); 
		 				} else
		 				{
		 					stringBuffer.append(formatTime(dateTimeFString));
		 				}	 					
	 				} 
	 					 			
	 				if (showBatteryStatus)
	 				{
						stringBuffer
						.append("｜" + 
								String.valueOf((int)Math.round(getBatteryLevel()*100)) + "%" + (isCharging()?"↑":"↓"));
						
						if (showBatteryTemp)
						{
							if (useFahrenheit)
								stringBuffer
								.append(String.valueOf(getTemperature(true)) + "℉");  
							else 
								stringBuffer
								.append(String.valueOf(getTemperature(false)) + "℃");
						}
	 				}
	 				
					textView.setText(stringBuffer);
				} else
				{
					analogClock.invalidate();
				}
			}
		}
	};

	
	/**
	 * A rotation or size change alters the display size, so the bounds are recomputed and the
	 * window is moved back inside them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
	    super.onConfigurationChanged(newConfig);
	    computeMaxPosition();
	    clampPosition();
	    View overlay = clockType == 2 ? textView : analogClock;
	    // updateViewLayout throws for a view that is not attached to the window manager, so the
	    // overlay is only updated when it has a parent.
	    if (overlay.getParent() != null) windowManager.updateViewLayout(overlay, layoutParams);

	}	
	
	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound.
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		
		// Exceptions from unregistering or removing views are caught, so super.onDestroy still
		// runs.
		try{

		if (powerReceiverRegistered) 
 		{		
 			unregisterReceiver(powerReceiver);
 		}
		if (timeTickReceiverRegistered)
		{
			unregisterReceiver(timeTickReceiver);
		}
		
		layoutParams = null;
		if (windowManager != null) { 

			if (clockType == 2)
			{
				if (textView != null) {
					windowManager.removeView(textView);
					textView = null;
				}
			} else
			{
				if (analogClock != null) {
					windowManager.removeView(analogClock);
					analogClock = null;
				}					
			}

		}
		
		}catch (Exception e)
		{
			
		}

		super.onDestroy();
	}

	@Override 
	public int onStartCommand(Intent intent, int flags, int startId) {
		
	    // Options are reread on every start, so starting the service again after a settings change
	    // rebuilds the clock with the new values.
	    SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_OPTION", 0);
    	topClockEnabled = sharedPref.getBoolean("<TOPCLOCK>", false);
    	transparency = sharedPref.getInt("<TOPCLOCK_TRANS>", 50);    	

    	int return_result;

    	if (topClockEnabled)
    	{
    		
    		 // Registered before the view is built, so it is in place even if building the overlay
    		 // throws below.
    		 if (!powerReceiverRegistered)
    		 {
		    		IntentFilter powerFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
		    		powerFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
		    		registerReceiver(powerReceiver, powerFilter); 
		     		powerReceiverRegistered=true;
    		 }
 			
    		 
    			try {			        	
    				// A start while the overlay is shown replaces it rather than adding another.
    				if (analogClock != null && analogClock.getParent() != null) windowManager.removeView(analogClock);
    				if (textView != null && textView.getParent() != null) windowManager.removeView(textView);
		
			    	// TYPE_APPLICATION_OVERLAY is the window type for drawing over other apps from
			    	// API 26; earlier releases use TYPE_PHONE. FLAG_NOT_FOCUSABLE lets key input
			    	// pass to the app underneath.
			    	if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			    	{
			    		 // android Oreo
		    			 
			    		layoutParams = new WindowManager.LayoutParams( 
			    		            WindowManager.LayoutParams.WRAP_CONTENT,
			    		            WindowManager.LayoutParams.WRAP_CONTENT,
			    		            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
			    		            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			    		            PixelFormat.TRANSLUCENT);
			    		                   
			    		// Top-left gravity makes x and y offsets from the screen's top-left
			    		// corner, the same frame that the saved position, maxX and maxY use.
			    		layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
			    		
			    		// Restores the position saved under "<TCPARAX>" and "<TCPARAY>",
			    		// defaulting to the top-left corner.
			    		layoutParams.x = sharedPref.getInt("<TCPARAX>", 0);
			    		layoutParams.y = sharedPref.getInt("<TCPARAY>", 0);
			    		 
			    		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			    		
			    	} else
			    	{
			    		// before android Oreo
		    			
			    		layoutParams = new WindowManager.LayoutParams( 
			    		            WindowManager.LayoutParams.WRAP_CONTENT,
			    		            WindowManager.LayoutParams.WRAP_CONTENT,
			    		            
			    		            WindowManager.LayoutParams.TYPE_PHONE,
			    		                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
			    		                PixelFormat.TRANSLUCENT);
			    		
			    		layoutParams.gravity = Gravity.LEFT|Gravity.TOP;
			    		
			    		layoutParams.x = sharedPref.getInt("<TCPARAX>", 0);
			    		layoutParams.y = sharedPref.getInt("<TCPARAY>", 0);
			    		 
			    		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
			    	}
			    	
		    	    /** 1: 아날로그, 그 외: 디지털 */
	    			clockType = sharedPref.getInt("<TopClockType>", 1);
	    			
		    	    if (clockType==1)
		    	    {
			    		 analogClock = new AnalogClock(this);
							// The dark gray background drawable is what the alpha applies to, so
							// only the background fades, not the face.
							analogClock.setBackgroundColor(Color.DKGRAY);
							// set transparency
							analogClock.getBackground().setAlpha(255 * transparency / 100);
				 			
			    			// A fixed 64 dp square, e.g. 128 pixels at a density of 2.0.
			    			layoutParams.width=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
			    			layoutParams.height=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64, getResources().getDisplayMetrics());
			    			analogClock.setOnTouchListener(new OverlayDragListener(this));
			    		 
			    			windowManager.addView(analogClock, layoutParams);
			    			analogClock.postInvalidate();

		    	    } else
		    	    {		
		    	    	fontIndex = sharedPref.getInt("<DFONT>", 1);
		    	    		 
		    	    	showBatteryStatus = sharedPref.getBoolean("<BATTERY_STATUS>", false);
		    	    	showBatteryTemp = sharedPref.getBoolean("<BATTERY_TEMP>", false);
		    	    	useFahrenheit = sharedPref.getBoolean("<TEMPF>", false);
		    			textColor= sharedPref.getInt("<PCTC>", 0xFFE6EEEF);  
		    			textView = new TextView(this); 
		    			
		    			textView.setBackgroundColor(Color.DKGRAY);		    			
		    			// set transparency
		    			textView.getBackground().setAlpha(255 * transparency / 100); 
			 			
		    			textView.setOnTouchListener(new OverlayDragListener(this));
		    			// The size stays WRAP_CONTENT here, so the window fits the text.
		    			windowManager.addView(textView, layoutParams);
		 
		 				languageCode = getLanguageType(); 		 				
		 				
		 				// fontIndex 3 loads fontPaths[1]; 1 and below use the default typeface.
		 				if (fontIndex>1)
		 				{
			 					final Typeface typeFace = Typeface.createFromAsset(getAssets(),fontPaths[fontIndex-2]);		 					
		        					textView.setTypeface(typeFace);
		 				} else 
		 				{		    				
		        					textView.setTypeface(Typeface.DEFAULT);
		 				}
		 				        					
		 				// The battery and temperature text make the line longer, so it is drawn at
		 				// 12 sp instead of 24 sp.
		 				if  (showBatteryStatus)
		 				{
		 					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);		 					
		 				} else
		 				{
		    				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
		 				}
		    			textView.setTextColor(textColor);		    		 
		 				      

		                // First text, built the same way as in the receivers, which produce the
		                // later updates.
		                String timeFString = "kk";
		                String dateTimeFString = "h:mm aa";
		                
		 				StringBuffer stringBuffer = new StringBuffer();

		                String formattedTime = formatTime(timeFString);	                
		 				if (languageCode>0)
		 				{ 					
		 					int nowHour = Integer.parseInt(formattedTime);
		 					
		 					if (nowHour==24)
			 				{
			 					stringBuffer.append(formatTime("aa") + " 0:" + formatTime("mm")); 
			 				} else
			 				{
			 					stringBuffer.append(formatTime("aa h:mm"));
			 				}
		 				}
		 				else 
		 				{
		 					int nowHour = Integer.parseInt(formattedTime);
		 					
		 					if (nowHour==24)
			 				{
			 					stringBuffer.append("0:" + formatTime("mm") + formatTime(" aa")); 
			 				} else
			 				{
			 					stringBuffer.append(formatTime(dateTimeFString));
			 				}	 					
		 				} 
		 					 			
		 				if (showBatteryStatus)
		 				{
							stringBuffer
							.append("｜" + 
									String.valueOf((int)Math.round(getBatteryLevel()*100)) + "%" + (isCharging()?"↑":"↓"));
							
							if (showBatteryTemp)
							{
								if (useFahrenheit)
									stringBuffer
									.append(String.valueOf(getTemperature(true)) + "℉");  
								else 
									stringBuffer
									.append(String.valueOf(getTemperature(false)) + "℃");
							}
		 				}
		 				
						textView.setText(stringBuffer);
																	
		    	    }
    			}
    			catch (UnsupportedOperationException e) {
    				
    			} catch (IllegalStateException e) {
    				      				
    			} catch (IllegalArgumentException e) {  	
     				    	
    			} catch (OutOfMemoryError e) {
    				
    			} catch (NullPointerException e) {
    				
    			} catch (Exception e) {
    				
    			}
    			
    			// Outside the try block, so minute ticks are registered even when building the
    			// view threw.
    			if (!timeTickReceiverRegistered)
    			{	    				
        			registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK)); 
        			timeTickReceiverRegistered=true;
    			} 

    			// START_REDELIVER_INTENT asks the system to restart the service and redeliver the
    			// last intent if the process is killed.
    			return_result = Service.START_REDELIVER_INTENT;	    					
    	
    	} else 
    	{
    		 // With the clock disabled the service stops itself; onDestroy then removes any
    		 // overlay and receivers.
    		 stopSelf();
    		 return_result = super.onStartCommand(intent, flags, startId);
    	}
    	


		return return_result;
		
	}
	



}

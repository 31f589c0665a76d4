/*
 * When the screen turns off and the audio mode is normal, brings the ClockView activity to the
 * front and stops the service, unless ClockView is already the top activity. opMode picks the
 * rule: 1 acts only while charging, 2 acts every time, and any other value does nothing.
 */
package com.zenvifen.clockview;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import java.util.List;

class ScreenOffReceiver extends BroadcastReceiver {
    final ClockOnService service;
    ScreenOffReceiver(ClockOnService s) {
    	service = s;
    }
	@Override
    public void onReceive(Context context, Intent intent) {
    	if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
    		AudioManager am = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
    		// MODE_NORMAL rules out ringing and calls, so the clock is never launched over either.
    		if (am.getMode() == AudioManager.MODE_NORMAL) {
    			switch (service.opMode) {
    				case 1:
        				if (service.isCharging())  {
        		        	ActivityManager activityManager  = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        		        	// Only the single top task is requested, and its topActivity shows
        		        	// whether ClockView is already in front.
        		        	List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        		        	ActivityManager.RunningTaskInfo task = taskInfo.get(0);
    		        		if (!(task.topActivity.getClassName().equals("com.zenvifen.clockview.ClockView"))) {
        		        		try {
    		                		Intent launchIntent = service.createLauncherIntent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
    		                		service.startActivity(launchIntent);
    				                // stopSelf runs only if startActivity returned. Any exception
    				                // from the launch is swallowed, and the service keeps running.
    				                service.stopSelf();
        		        		} catch (ActivityNotFoundException e) {
        		        		} catch (Exception e) {
        		        		}
    		        		}
        				}
    					break;
    				// Same launch as case 1, without the charging check.
    				case 2:
    	        		ActivityManager activityManager  = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    	        		List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
    	        		ActivityManager.RunningTaskInfo task = taskInfo.get(0);
		        		if (!(task.topActivity.getClassName().equals("com.zenvifen.clockview.ClockView"))) {
		            		try {
		            			Intent launchIntent = service.createLauncherIntent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
				               	service.startActivity(launchIntent);
				                service.stopSelf();
		            		} catch (ActivityNotFoundException e) {
		            		} catch (Exception e) {
		            		}
		        		}
    					break;
    			}
        	}
    	}
    }
}

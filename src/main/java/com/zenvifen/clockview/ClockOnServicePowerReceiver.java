/*
 * Works through its ClockOnService: opMode decides whether to act, createLauncherIntent builds the
 * intent for ClockView, and stopSelf ends the service after a launch.
 */
package com.zenvifen.clockview;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * When power is connected in opMode 1, opens ClockView unless it is already on top, then stops the
 * service.
 */
class ClockOnServicePowerReceiver extends BroadcastReceiver {
    final ClockOnService service;
    ClockOnServicePowerReceiver(ClockOnService s) {
    	service = s;
    }
	@Override
    public void onReceive(final Context context, final Intent intent) {
    	// Any other broadcast action is ignored.
    	if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
        	// Other opMode values ignore power connection here.
        	switch (service.opMode) {
        		case 1:
        	    	ActivityManager activityManager  = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        	    	// Asking for one task returns at most the top one; get(0) below needs the list
        	    	// to hold it.
        	    	List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(1);
        	    	ActivityManager.RunningTaskInfo task = taskInfo.get(0);
        	    	// Compares the class name as a string. If ClockView is already in front,
        	    	// nothing is launched and the service keeps running.
        	    	if (!(task.topActivity.getClassName().equals("com.zenvifen.clockview.ClockView"))) {
        	    		try {
        	        		Intent launchIntent = service.createLauncherIntent(new ComponentName("com.zenvifen.clockview", "com.zenvifen.clockview.ClockView"));
        	        		service.startActivity(launchIntent);
		    	            // The service stops only after a successful start, and launch failures
		    	            // are ignored.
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

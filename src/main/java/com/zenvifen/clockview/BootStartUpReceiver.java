/*
 * Starts the app's four background services whenever this receiver gets a broadcast, without
 * checking the intent's action.
 */
package com.zenvifen.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootStartUpReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	Intent intTalking = new Intent(context, TalkingService.class);
    	Intent intClockOnService = new Intent(context, ClockOnService.class);
    	Intent intClockService = new Intent(context, ClockService.class);
    	Intent intOverlay = new Intent(context, OverlayService.class);
    	
    	// Each start goes through startService, so a service already running just gets another
    	// onStartCommand call.
    	context.startService(intTalking);
    	context.startService(intClockOnService);
    	context.startService(intClockService);
    	context.startService(intOverlay);
    }
}

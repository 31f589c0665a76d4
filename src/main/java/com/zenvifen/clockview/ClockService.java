/*
 * Background service that drives widget refreshes by broadcasting the update action that the
 * widget providers handle in onReceive. It sends one on every start and on each portrait or
 * landscape change. It also registers a minute-tick receiver and a charger-connected receiver,
 * each once, and unregisters both in onDestroy.
 */
package com.zenvifen.clockview;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.IBinder;

public class ClockService extends Service {
	private boolean powerReceiverRegistered = false;
	private boolean timeTickReceiverRegistered = false;
	private BroadcastReceiver powerReceiver = new ClockServicePowerReceiver(this);
	private BroadcastReceiver timeTickReceiver = new MinuteChangeReceiver(this);

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);


	    // Only a portrait or landscape reading triggers a refresh; other orientation values send
	    // nothing.
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE
	            || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

		    Intent intent = new Intent("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY");
		    intent.putExtra("ClockService", "onConfigurationChanged");
		    getApplicationContext().sendBroadcast(intent);
	    }
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		try {
			if (timeTickReceiverRegistered) {
				unregisterReceiver(timeTickReceiver);
			}
			if (powerReceiverRegistered) {
				unregisterReceiver(powerReceiver);
			}
		} catch (Exception e) {
		
		}
		super.onDestroy();
	}
	
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Intent updateIntent = new Intent("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY");
    	updateIntent.putExtra("ClockService", "onStartCommand");
    	getApplicationContext().sendBroadcast(updateIntent);

    	// The flags keep repeated starts from registering the same receiver twice, and tell
    	// onDestroy which ones to unregister.
    	if (!timeTickReceiverRegistered) {
	    	//instantiate a receiver for per-minute change
	    	registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
	    	timeTickReceiverRegistered = true;
    	}
    	if (!powerReceiverRegistered) {
    	//Start monitoring power status for sending widget update broadcast
    	registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    	powerReceiverRegistered = true;
    	}

        // If the system kills the service, it restarts it and redelivers the last intent.
        return START_REDELIVER_INTENT;
    }
}

/*
 * Background service that, depending on the stored operating mode, listens for the charger being
 * connected and the screen turning off. Each start reads the mode from the USER_OPTION
 * preferences. Below 3 it registers both receivers once, guarded by flags, and at 3 or more it
 * stops itself. onDestroy unregisters only what the flags say was registered.
 */
package com.zenvifen.clockview;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;

public class ClockOnService extends Service {
	private boolean powerReceiverRegistered = false;
	private boolean screenOffReceiverRegistered = false;
	int opMode = 1;
	private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
	private BroadcastReceiver powerReceiver = new ClockOnServicePowerReceiver(this);
	
	/**
	 * Builds an intent that launches the given component as a launcher entry in a new task.
	 */
	final Intent createLauncherIntent(ComponentName component) {
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setComponent(component);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return i;
	}
	
	/**
	 * Reads the sticky battery broadcast without registering a real receiver; AC or USB power
	 * counts as charging, and wireless counts too above API 16, Jelly Bean.
	 */
	public boolean isCharging() {
	    Intent intent = getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

	    // How are we charging?
	    int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
	    boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
	    boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
	    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
		    boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
		    
		    return (acCharge || usbCharge || wirelessCharge);
	    } else
	    	return (acCharge || usbCharge);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		try {
			if (powerReceiverRegistered) {
				unregisterReceiver(powerReceiver);
			}
			if (screenOffReceiverRegistered) {
				unregisterReceiver(screenOffReceiver);
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	int ret = START_REDELIVER_INTENT;
    	
    	SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("USER_OPTION", MODE_PRIVATE);
		opMode = sharedPref.getInt("<OPMODE>", 1);
    	// The default mode is 1, so with no saved mode the receivers are registered.
    	if (opMode < 3) {
    		if (!powerReceiverRegistered) {
    			//Start monitoring power status if necessary
    	    	registerReceiver(powerReceiver, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    	    	powerReceiverRegistered = true;
    		}
    		
    		if (!screenOffReceiverRegistered) {
				//screen status monitoring
				IntentFilter screenStateFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
				registerReceiver(screenOffReceiver, screenStateFilter);
				screenOffReceiverRegistered = true;
    		}
    	} else {
    		stopSelf();
    		// Having asked to stop, the service returns the base class's start mode rather than
    		// asking for redelivery.
    		ret = super.onStartCommand(intent, flags, startId);
    	}
        return ret;
    }
}

/*
 * Turns each broadcast it gets into the widget update broadcast. It doesn't check the action, so
 * the filter it is registered with decides what triggers it.
 */
package com.zenvifen.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Relays a power connection as the app's minute-change broadcast, so widgets show the charge state
 * at once. The extra names this receiver as the sender.
 */
class ClockServicePowerReceiver extends BroadcastReceiver {
	final ClockService service;
	ClockServicePowerReceiver(ClockService s) {
		service = s;
	}
	public void onReceive(Context context, Intent intent) {
		// The same action ClockView sends when the settings screen returns.
		Intent powerIntent = new Intent("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY");
		powerIntent.putExtra("ClockService", "ClockServicePowerReceiver");
		service.getApplicationContext().sendBroadcast(powerIntent);
	}
}

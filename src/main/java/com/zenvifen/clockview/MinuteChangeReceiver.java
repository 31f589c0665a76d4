/*
 * Turns each broadcast it receives into a widget-update broadcast, tags it with a ClockService
 * origin extra, and sends it through the service's application context.
 */
package com.zenvifen.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MinuteChangeReceiver extends BroadcastReceiver {
	final ClockService service;
	MinuteChangeReceiver(ClockService s) {
		service = s;
	}
	public void onReceive(Context context, Intent intent) {
		Intent minuteIntent = new Intent("com.zenvifen.clockview.MINCHANGE_WIDGET_UPDATE_FROM_ACTIVITY");
		minuteIntent.putExtra("ClockService", "MinChangeReceiver");
		service.getApplicationContext().sendBroadcast(minuteIntent);
	}
}

/*
 * Refreshes the text clock's label when power is connected, building the same time, battery and
 * temperature text as ClockUpdateReceiver. Nothing changes unless the clock is the text type and
 * battery status is shown.
 */
package com.zenvifen.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerConnectedReceiver extends BroadcastReceiver {
	final OverlayService service;

    PowerConnectedReceiver(OverlayService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Other actions delivered to this receiver are ignored.
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
        	if (service.clockType == 2) {
                if (service.showBatteryStatus) {
                	StringBuffer txt = new StringBuffer();
            		String strHour = service.formatTime("kk");
                	// languageCode above 0 puts the am/pm marker before the time; otherwise it
                	// follows.
                	if (service.languageCode > 0) {
                		if (Integer.parseInt(strHour) == 24) {
                			txt.append(service.formatTime("aa") + " " + "0:" + service.formatTime("mm"));
                		} else {
                			txt.append(service.formatTime("aa h:mm"));
                		}
                	} else {
                		if (Integer.parseInt(strHour) == 24) {
                			txt.append("0:" + service.formatTime("mm") + service.formatTime(" aa") );
                		} else {
                			txt.append(service.formatTime("h:mm aa"));
                		}
                	}
                	// Example: a level of 0.8 gives " 80%", then isCharging chooses the up arrow
                	// or the down arrow.
                	String batStatus = " " + (int)Math.round(service.getBatteryLevel() * 100.0) + "%";
                	if (service.isCharging()) {
                		batStatus = batStatus + "\u2191";
                	} else {
                		batStatus = batStatus + "\u2193";
                	}
                	txt.append(batStatus);
                	// Temperature follows the battery text, with the Fahrenheit or Celsius sign
                	// chosen by useFahrenheit.
                	if (service.showBatteryTemp) {
                		if(service.useFahrenheit) {
                			txt.append(service.getTemperature(true) + "\u2109");
                		} else {
                			txt.append(service.getTemperature(false) + "\u2103");
                		}
                	}
                	service.textView.setText(txt);
                } 
        	}
    	}
    }
}

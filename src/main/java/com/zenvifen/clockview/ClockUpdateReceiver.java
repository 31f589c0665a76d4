/*
 * Rebuilds the text clock's label on each broadcast it receives, using the owning service's time
 * formatting, battery and temperature readings and display settings; other clock types are left
 * alone.
 */
package com.zenvifen.clockview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ClockUpdateReceiver extends BroadcastReceiver {
	final OverlayService service;

	ClockUpdateReceiver(OverlayService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (service.clockType == 2) {
			StringBuffer txt = new StringBuffer();
			// When the hour field reads 24, the time is written as 0:mm; a languageCode above 0
			// puts the am/pm marker before the time, otherwise it comes after.
			String strHour = service.formatTime("kk");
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
			if (service.showBatteryStatus) {
				// Level is scaled by 100 and rounded, so 0.456 shows as " 46%", followed by an up
				// arrow while charging and a down arrow otherwise.
				String batStatus = " " + (int)Math.round(service.getBatteryLevel() * 100.0) + "%";
            	if (service.isCharging()) {
            		batStatus = batStatus + "\u2191";
            	} else {
            		batStatus = batStatus + "\u2193";
            	}
            	txt.append(batStatus);
            	if (service.showBatteryTemp) {
            		if(service.useFahrenheit) {
            			txt.append(service.getTemperature(true) + "\u2109");
            		} else {
            			txt.append(service.getTemperature(false) + "\u2103");
            		}
            	}
			}
			service.textView.setText(txt);
		}
	}
}

/*
 * Receives location fixes and keeps only the newest in a static field, so every instance shares
 * it; the field stays null until the first fix arrives.
 */
package com.zenvifen.clockview;

import android.location.Location;
import android.location.LocationListener;

/**
 * Handed to LocationManager by MyLocationService. Each fix is kept in lastLocation, where ClockView
 * reads it to turn the compass's magnetic north into true north.
 */
class LocationUpdateListener implements LocationListener {
	static Location lastLocation;
	final MyLocationService service;
	LocationUpdateListener(MyLocationService s) {
		service = s;
	}
	public void onLocationChanged(Location location) {
		lastLocation = location;
	}
}

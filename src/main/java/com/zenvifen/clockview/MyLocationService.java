/*
 * Runs as a started, non-bindable service that subscribes a LocationUpdateListener to location
 * updates. It prefers the network provider and otherwise uses the best enabled provider for a
 * coarse-accuracy criteria. The stored "<LOCATION_FIXED>" preference, read on every start, chooses
 * frequent updates or sparse ones. In frequent mode the first start also feeds the newest
 * last-known fix straight to the listener. The service stops itself when no provider could be
 * requested, and onDestroy removes the listener.
 */
package com.zenvifen.clockview;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

public class MyLocationService extends Service {
    private LocationManager locationManager;
    private LocationUpdateListener listener;

    /**
     * Frequent mode: an update at most every 3 seconds (milliseconds) and after 10 meters of
     * movement.
     */
    private final long     minTime     = 3000;          // 3 seconds
    private final float    minDistance = 10;

    /**
     * Fixed mode: an update at most every 60 seconds and after 1000 meters.
     */
    private final long     fixTime     = 60 * 1000;     // 1 minute
    private final float    fixDistance = 1000;

    private boolean        fixedMode             = false;
    /**
     * Nothing here sets it back to false, so once a provider was requested, later starts never
     * stop the service.
     */
    private boolean        providerRequested     = false;        // Has at least one location provider been requested

    /**
     * Makes the last-known fix reach the listener at most once per service instance.
     */
    boolean        lastKnownUsed = false;

    public MyLocationService() {
    }

    /**
     * Collects up to three candidates (network, GPS and the best enabled provider) and returns the
     * one with the largest fix time. It returns null when none exists or none has a time above 0;
     * if the best provider repeats one of the others, the same fix is simply compared twice.
     */
    Location getBestLastLocation(Criteria criteria) {
        Location location, bestLocation;
        Location[] locations       = new Location[3];
        int netNum, gpsNum, bestNum;
        bestLocation               = null;

        netNum                     = 0;
        gpsNum                     = 1;
        bestNum                    = 2;

            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locations[netNum]  = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }

            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locations[gpsNum]  = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }

            String bestProvider = locationManager.getBestProvider(criteria, true);
            if (bestProvider!=null && locationManager.isProviderEnabled(bestProvider)) {
                locations[bestNum] = locationManager.getLastKnownLocation(bestProvider);
            }

            // Pick the most recent of the known locations
            long bestTime = 0;
            for (int idx=0; idx<3; idx++) {
                if (locations[idx] != null) {
                    location   = locations[idx];
                    if (location.getTime() > bestTime) {
                        bestTime     = location.getTime();
                        bestLocation = location;
                    }
                }
            }

        return bestLocation;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }



    @Override
    public void onDestroy() {
        if (locationManager!=null && listener!=null) {
            locationManager.removeUpdates(listener);
        }
        super.onDestroy();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Mode 0 is private preferences; reading on every start lets a restart apply a changed
        // setting.
        fixedMode = getApplicationContext().getSharedPreferences("USER_OPTION", 0).getBoolean("<LOCATION_FIXED>", false);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // These nested catches swallow the listed exceptions so the stopSelf check below still
        // runs after a failure.
        try {                         // For Exception
        try {                         // For RuntimeException
        try {                         // For NullPointerException and UnsupportedOperationException

        if (locationManager != null) {
            try {
                // Each start builds a new listener and overwrites the field, so the listener of an
                // earlier start is removed first.
                if (listener != null) {
                    locationManager.removeUpdates(listener);
                }
                listener              = new LocationUpdateListener(this);

                Criteria criteria = new Criteria();
                criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
                criteria.setAccuracy(Criteria.ACCURACY_COARSE);

                criteria.setBearingRequired(false);
                criteria.setSpeedRequired(false);
                criteria.setAltitudeRequired(false);

                // Requests throw SecurityException without location permission; it is caught
                // below, providerRequested stays unset on a first start, and the service stops.
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    if (fixedMode) {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, fixTime, fixDistance, listener);
                    }else{
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener);
                    }
                    providerRequested = true;
                }else{      // Request from best provider
                    String bestProvider = locationManager.getBestProvider(criteria, true);
                    if (bestProvider!=null && locationManager.isProviderEnabled(bestProvider)) {
                        if (fixedMode) {
                            locationManager.requestLocationUpdates(bestProvider, fixTime, fixDistance, listener);
                        }else{
                            locationManager.requestLocationUpdates(bestProvider, minTime, minDistance, listener);
                        }
                        providerRequested = true;
                    }
                }

                // Seeding only in frequent mode, so a fixed-mode start waits for the first real
                // update.
                if (providerRequested && !fixedMode && !lastKnownUsed) {
                    Location location = getBestLastLocation(criteria);
                    if (location != null) {
                        lastKnownUsed = true;

                        // Delivers the fix synchronously on this thread, before any provider
                        // callback arrives.
                        listener.onLocationChanged(location);
                    }
                }
            }catch(IllegalArgumentException iae) {
            }catch(SecurityException se) {
            }
        }

        }catch(NullPointerException npe){
        }catch(UnsupportedOperationException uoe) {
        }
        }catch(RuntimeException re) {
        }
        }catch(Exception e) {
        }

        if (!providerRequested) {
            stopSelf();
        }

        return super.onStartCommand(intent, flags, startId);
    }
}

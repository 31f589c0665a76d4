/*
 * Exercises MyLocationService against Robolectric's shadow LocationManager. The tests check which
 * provider it asks for updates, at what interval and distance, whether it seeds
 * LocationUpdateListener.lastLocation from the last known fix, and when it stops itself. Each test
 * sets up providers and preferences before building the service, because the service reads them
 * when it is started. The static lastLocation is shared by all tests, so setUp clears it.
 */
package com.zenvifen.clockview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MyLocationServiceTest {
	private Application app;
	private ShadowLocationManager locations;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// Static state survives from one test to the next; without this reset, a fix left by one
		// test would defeat another test's null check.
		LocationUpdateListener.lastLocation = null;
	}

	/**
	 * Builds a fix at fixed coordinates where only the provider and time vary; the tests tell
	 * fixes apart by their time.
	 */
	private static Location fix(String provider, long time) {
		Location l = new Location(provider);
		l.setLatitude(37.5);
		l.setLongitude(127.0);
		l.setTime(time);
		return l;
	}

	@Test
	public void requestsNetworkUpdatesAndKeepsTheFixes() {
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location cached = fix(LocationManager.NETWORK_PROVIDER, 1000);
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, cached);
		// Calls create and then startCommand with start id 1, the order the system uses; the
		// requests are read only after the start command.
		ServiceController<MyLocationService> controller = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1);
		List<LocationRequest> requests = locations.getLocationRequests(LocationManager.NETWORK_PROVIDER);
		assertEquals(1, requests.size());
		// In the default mode the service requests network updates every 3000 ms.
		assertEquals(3000, requests.get(0).getIntervalMillis());
		assertFalse(shadowOf(controller.get()).isStoppedBySelf());
		// The cached fix seeds the compass at once; later fixes replace it.
		assertSame(cached, LocationUpdateListener.lastLocation);
		Location next = fix(LocationManager.NETWORK_PROVIDER, 2000);
		// The fix is delivered through the main looper, so the looper is idled before lastLocation
		// is read.
		locations.simulateLocation(next);
		ShadowLooper.idleMainLooper();
		assertEquals(next.getTime(), LocationUpdateListener.lastLocation.getTime());
		// A second start replaces the listener instead of adding one.
		controller.startCommand(0, 2);
		// Exactly one listener remains after the second start.
		assertEquals(1, locations.getLocationUpdateListeners().size());
		// Destroying the service must unregister its listener, leaving none.
		controller.destroy();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void fixedModeFallsBackToBestProviderWithoutSeeding() {
		// The fixed-location preference changes the request to a 60000 ms interval with a 1000 m
		// minimum distance. Network is disabled here, so the service has to choose another enabled
		// provider, GPS.
		app.getSharedPreferences("USER_OPTION", 0).edit().putBoolean("<LOCATION_FIXED>", true).commit();
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(LocationManager.GPS_PROVIDER, 1000));
		MyLocationService service = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1).get();
		List<LocationRequest> requests = locations.getLocationRequests(LocationManager.GPS_PROVIDER);
		assertEquals(1, requests.size());
		assertEquals(60000, requests.get(0).getIntervalMillis());
		assertEquals(1000f, requests.get(0).getMinUpdateDistanceMeters(), 0f);
		// Unlike the default mode, the cached GPS fix is not copied into lastLocation.
		assertNull(LocationUpdateListener.lastLocation);
		assertFalse(shadowOf(service).isStoppedBySelf());
	}

	@Test
	public void stopsItselfWithNoProvider() {
		// With every provider disabled there is nothing to request, so the service must stop
		// itself and register no listener.
		for (String provider : new String[] {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
			locations.setProviderEnabled(provider, false);
		}
		MyLocationService service = Robolectric.buildService(MyLocationService.class).create().startCommand(0, 1).get();
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}
}

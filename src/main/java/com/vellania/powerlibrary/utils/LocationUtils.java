package com.vellania.powerlibrary.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * This class provide APIs to fetch current location of device
 */
public class LocationUtils {

	/**
	 * Shared instance. releaseLock sets it to null, so the next getInstance builds a fresh one
	 * with no manager, timer or cached location.
	 */
	private static LocationUtils instance = null;
	/**
	 * LocationManager to fetch Location using network and gps provider
	 */
	LocationManager locationManager;
	/**
	 * GPS Lock Flag
	 */
	boolean gps_enabled = false;
	/**
	 * Network Lock Flag
	 */
	boolean network_enabled = false;
	/**
	 * Timer for fetching Location using providers
	 */
	Timer timer;
	/**
	 * Context to get LocationManager
	 */
	private Context context;
	/**
	 * Current Location fetched from device
	 */
	private Location currentLocation = null;

	/**
	 * Get Instace
	 * 
	 * @return current instance of LocationUtils singleton class
	 */
	public static LocationUtils getInstance() {
		if (instance == null) {
			instance = new LocationUtils();
		}
		return instance;
	}

	/**
	 * Get Location Latitude
	 * 
	 * @return
	 */
	public static double getLocationLatitude() {
		// 0 stands for "no location yet", so a real reading of 0 looks the same to the caller.
		return (getInstance().getCurrentLocation() != null) ? getInstance()
				.getCurrentLocation().getLatitude() : 0;
	}

	/**
	 * Get Location Longitude
	 * 
	 * @return
	 */
	public static double getLocationLongitude() {
		return (getInstance().getCurrentLocation() != null) ? getInstance()
				.getCurrentLocation().getLongitude() : 0;
	}

	public Location getCurrentLocation() {
		return currentLocation;
	}

	public void setCurrentLocation(Location currentLocation) {
		this.currentLocation = currentLocation;
	}

	/**
	 * Start fetching the current location of the device
	 * 
	 * @param currentActivity
	 */
	public static void lockLocation(Context currentActivity) {
		getInstance().setContext(currentActivity);
		getInstance().getLocation(currentActivity);
	}

	/**
	 * Fetch Location using GPS and Network Providers
	 * 
	 * @param context
	 * @return
	 */
	public boolean getLocation(Context context) {
		// The manager is fetched once and reused on later calls, even when a different context is
		// passed.
		if (locationManager == null) {
			locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
		}

		// If the provider check throws, the flag keeps the value it had before.
		try {
			gps_enabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled)
			return false;

		// A minTime and minDistance of 0 ask for updates as often as the provider sends them. The
		// first fix from either listener stops both listeners and the timer.
		if (gps_enabled)
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
					0, 0, locationListenerGps);
		if (network_enabled)
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 0,
					locationListenerNetwork);
		// If no listener fires within 20000 ms, GetLastLocation falls back to the providers' last
		// known fixes. Each call cancels the earlier timer and starts a new one.
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		timer.schedule(new GetLastLocation(), 20000);
		return true;
	}

		/*
	 * This method remove all listeners and unlock location and remove Object
	 * attached to Singleton class.
	 */

	/**
	 * Remove all Listeners and unlock location and remove Object attached to
	 * Singleton class.
	 */
	public static void releaseLock() {
		// Stops the timer and the listeners before dropping the singleton.
		getInstance().cancelTimer();
		instance = null;
	}

	/**
	 * Needs getLocation to have run first, since locationManager is only set there.
	 */
	public void stopLocationUpdates() {
		locationManager.removeUpdates(locationListenerGps);
		locationManager.removeUpdates(locationListenerNetwork);
	}

	public void cancelTimer() {
		// Listeners are removed only once a timer exists, which happens when getLocation gets past
		// the provider check.
		if (timer != null) {
			timer.cancel();
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(locationListenerNetwork);
		}
	}

	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Cancelling the timer first keeps GetLastLocation from replacing this fix with a last
			// known one.
			timer.cancel();
			currentLocation = location;
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(locationListenerNetwork);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Same as the GPS listener, with the roles swapped.
			timer.cancel();
			currentLocation = location;
			locationManager.removeUpdates(this);
			locationManager.removeUpdates(locationListenerGps);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Runs on the Timer's own thread, not the main thread.
	 */
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			locationManager.removeUpdates(locationListenerGps);
			locationManager.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			if (gps_enabled)
				gps_loc = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc = locationManager
						.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// if there are both values use the latest one
			if (gps_loc != null && net_loc != null) {
				// getTime is the fix time in milliseconds. On a tie, the network fix wins.
				if (gps_loc.getTime() > net_loc.getTime())
					currentLocation = gps_loc;
				else
					currentLocation = net_loc;
			} else {
				// With no last known fix from either provider, any earlier currentLocation is
				// cleared to null.
				if (gps_loc != null)
					currentLocation = gps_loc;
				else if (net_loc != null)
					currentLocation = net_loc;
				else
					currentLocation = null;
			}

		}
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
}

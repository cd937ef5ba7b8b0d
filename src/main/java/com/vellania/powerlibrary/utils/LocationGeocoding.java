/*
 * Takes the device's last known network location, starts a background reverse-geocoding lookup for
 * its coordinates, and stores the address parts that come back. getCurrentLocation or getZipCode
 * start the lookup. The task then calls updateResult on the main thread through onPostExecute,
 * which fills zip, city, state, country and a joined location string and notifies the listener.
 * These fields keep their empty defaults until a non-null result arrives.
 */
package com.vellania.powerlibrary.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Button;

import com.vellania.powerlibrary.listeners.GPSUpdateAvailableListener;

import java.util.HashMap;

public class LocationGeocoding {

	public Context context;
	protected LocationManager locationManager;
	double latitude, longitude;
	public String zipCode = "", city = "";
	public String status = "NO";
	public Boolean isLocationProcessed = false;
	protected Button retrieveLocationButton;
	/**
	 * Sampled once in the constructor; isGPSTurned queries the provider again on every call.
	 */
	private boolean gpsTurned = true;
	private GPSUpdateAvailableListener onGPSUpdateAvailableListener;
	private String state = "", country = "", locationString="";

	public LocationGeocoding(Context context) {

		this.context = context;

		locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		if (!locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			gpsTurned = false;
		}

	}

	public void getCurrentLocation() {

		Location location = locationManager
				.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

		// When no network location is known, nothing changes: status, coordinates and address
		// fields keep earlier values.
		if (location != null) {

			status = "YES";
			// Marks a fresh lookup as pending; updateResult sets it back to true once a non-null
			// result arrives.
			isLocationProcessed = false;
			latitude = location.getLatitude();
			longitude = location.getLongitude();

			doReverseGeoCoding(location.getLatitude(), location.getLongitude());

		} 
	}

	public boolean isGPSTurnedOn() {
		return gpsTurned;
	}

	public void doReverseGeoCoding(double latitude, double longitude) {
		// Runs asynchronously; the result reaches updateResult later, not before this method
		// returns.
		new LoadReverseGeoCoding(this)
				.execute("http://maps.googleapis.com/maps/api/geocode/xml?"
						+ "latlng=" + latitude + ","
						+ longitude + "&sensor=true");
	}

	/**
	 * A null result leaves all fields unchanged, and errCode is ignored. locationString joins
	 * the result's city, state and country with commas and skips empty or missing parts; city "X",
	 * state "" and country "Y" give "X,Y".
	 */
	public void updateResult(HashMap<String, String> result, int errCode) {
		if (result != null) {
			Log.i("LocationGeoCoding", "Got the zip : " + result);
			status = "YES";
			// Only locationString is reset; a key missing from the result keeps the earlier zip,
			// city or state.
			locationString = "";

			if (result.get("zip") != null) {
				zipCode = result.get("zip");
			}
			if (result.get("city") != null) {
				city = result.get("city");
				if(!city.equals(""))
				{
					locationString = city;					
				}
			}
			if (result.get("state") != null) {
				state = result.get("state");
				if(!state.equals(""))
				{
					locationString += (locationString.equals("") ? "" : ",") + state;					
				}
			}
			if (result.containsKey("country")) {
				country = result.get("country");
				if(!country.equals(""))
				{
					locationString += (locationString.equals("") ? "" : ",") + country;					
				}
			}
			isLocationProcessed = true;
			if (onGPSUpdateAvailableListener != null) {
				// The listener gets only zip and city; state, country and the joined string are
				// read through getters.
				onGPSUpdateAvailableListener.onGPSUpdateAvailable(zipCode, city);
			}

		}
	}

	public void getZipCode() {
		if (!isLocationProcessed) {
			// Reuses the stored coordinates, which are 0.0 if getCurrentLocation never found a
			// location.
			doReverseGeoCoding(latitude, longitude);
		}
	}

	public String getLatitude() {
		// return latitude value
		return "" + latitude;
	}

	public String getLongitude() {
		// return longitude value
		return "" + longitude;
	}

	public Boolean isGPSTurned() {

		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

	}

	public void setGPSUpdateAvailableListener(GPSUpdateAvailableListener listener) {
		this.onGPSUpdateAvailableListener = listener;

	}

	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}

	/**
	 * @return the country
	 */
	public String getCountry() {
		return country;
	}
	
	public String getLocationString() {
		return locationString;
	}

}

package com.vellania.powerlibrary.listeners;

public interface GPSUpdateAvailableListener {
	
	/**
	 * Passes the zip code and city of the location found.
	 */
	public void onGPSUpdateAvailable(String zipCode, String city);

}

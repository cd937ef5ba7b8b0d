package com.vellania.powerlibrary.listeners;

public interface GPSUpdateAvailableListener {
	
	/**
	 * Passes the available version and its description as strings.
	 */
	public void OnGPSUpdateAvailable(String version, String desciprtion);

}

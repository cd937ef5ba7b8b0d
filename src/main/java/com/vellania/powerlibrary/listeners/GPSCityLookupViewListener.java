/*
 * Callbacks for when the GPS city view is selected or gains focus.
 */
package com.vellania.powerlibrary.listeners;

public interface GPSCityLookupViewListener {
	
	public void onGPSCityViewSelected();
	public void onGPSCityViewFocus();

}

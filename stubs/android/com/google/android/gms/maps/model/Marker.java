/*
 * Stand-in for the Google Maps Android API v2 renderer, written for this project: a marker the
 * map keeps; it is drawn nowhere.
 */
package com.google.android.gms.maps.model;

public final class Marker {

	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;

	/**
	 * Built straight from the options and then fixed; Maps API markers come from
	 * GoogleMap.addMarker and have setters.
	 */
	public Marker(MarkerOptions options) {
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getTitle() {
		return mTitle;
	}

	public String getSnippet() {
		return mSnippet;
	}
}

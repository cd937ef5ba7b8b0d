/*
 * Stand-in for the Google Maps Android API v2 renderer, written for this project: a line the map
 * keeps; it is drawn nowhere.
 */
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

	private final List<LatLng> mPoints;
	private final float mWidth;
	private final int mColor;

	public Polyline(PolylineOptions options) {
		mPoints = new ArrayList<LatLng>(options.getPoints());
		mWidth = options.getWidth();
		mColor = options.getColor();
	}

	public List<LatLng> getPoints() {
		// Returns the stub's own list, so edits reach the line; the Maps API returns a copy.
		return mPoints;
	}

	public float getWidth() {
		return mWidth;
	}

	public int getColor() {
		return mColor;
	}
}

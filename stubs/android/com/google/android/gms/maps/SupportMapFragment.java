/*
 * Stand-in for the Google Maps Android API v2 renderer, written for this project: a support
 * Fragment that shows a plain, empty View and holds one GoogleMap from the start.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

	private final GoogleMap mMap = new GoogleMap();

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	public final GoogleMap getMap() {
		// Never null here, unlike the real getMap, which gives null before the fragment's view is
		// made.
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new View(getActivity());
	}
}

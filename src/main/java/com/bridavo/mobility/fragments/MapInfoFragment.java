/*
 * onCreateView builds the map only for a new view, and a trip's arguments then go through
 * showTrip. showTrip fills the markers and text views at once and starts three fetches: the route
 * on a background task, and the toll plazas and points of interest through N3JSONEngine. Both
 * server answers come back to onAPIResponse, which tells them apart by request path and adds their
 * markers. Point of interest markers are kept in poiMarkers, so tapping their info window can open
 * PoiDetailsFragment with that point's details.
 */
package com.bridavo.mobility.fragments;

import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.vellania.powerlibrary.utils.LocationUtils;
import com.bridavo.mobility.R;
import com.bridavo.mobility.managers.N3NotificationManager;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.GMapV2Direction;
import com.bridavo.mobility.utils.SharedDataUtils;
import com.bridavo.mobility.vo.PointOfInterestVO;
import com.bridavo.mobility.vo.TollPlazaVO;
import com.bridavo.mobility.vo.TollPriceVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The maps screen. Without arguments it shows the map at the current location. With a trip's
 * arguments it draws the route between the start and end markers, marks the toll plazas with the
 * trip's vehicle class price and the trip's points of interest, and shows the trip's distance,
 * duration and toll total. A started trip (IS_PREVIEW_MODE false or missing) schedules a
 * notification for each point of interest within RADIUS_KM of the current location.
 */
public class MapInfoFragment extends MyN3BaseFragment implements IQServerCallback,
		GoogleMap.OnInfoWindowClickListener {

	/**
	 * The zoom level for both the current-location camera and the trip-start camera.
	 */
	private static final float ZOOM = 8;

	GoogleMap map;
	TextView distanceTxt, durationTxt, tollTxt;
	Bundle data;
	/**
	 * Holds only point of interest markers, each mapped to its point, so any marker missing from
	 * the map has no details.
	 */
	HashMap<Marker, PointOfInterestVO> poiMarkers = new HashMap<Marker, PointOfInterestVO>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view comes with its map, which already holds the markers; only a new one loads.
		boolean isNewView = !isViewCached();
		createViewIfNecessary(R.layout.map_info_layout, inflater);
		hideBottomBar(false, R.id.btn_maps);
		hideTopBarMenuNBackBtn(true, true);
		setTitleBarText(getResources().getString(R.string.map_info_title));

		// These are looked up on every call, cached view or not, so the fields refer to the views
		// actually shown.
		distanceTxt = (TextView) mView.findViewById(R.id.map_info_distance_txt);
		durationTxt = (TextView) mView.findViewById(R.id.map_info_duration_txt);
		tollTxt = (TextView) mView.findViewById(R.id.map_info_toll_txt);

		if (isNewView) {
			SupportMapFragment mapFragment = SupportMapFragment.newInstance();
			// Added to the child fragment manager, so the map fragment is tied to this screen's
			// lifecycle.
			getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
			map = mapFragment.getMap();
			map.setMyLocationEnabled(true);
			map.setOnInfoWindowClickListener(this);
			// Starts the location fix that both the no-argument branch below and
			// addPointsOfInterest read through getCurrentLocation.
			LocationUtils.lockLocation(getActivity());
			data = getArguments();
			if (data == null) {
				Location location = LocationUtils.getInstance().getCurrentLocation();
				// With no fix yet, the camera stays at the map's default position.
				if (location != null)
					map.moveCamera(CameraUpdateFactory.newLatLngZoom(
							new LatLng(location.getLatitude(), location.getLongitude()), ZOOM));
			} else {
				showTrip();
			}
		}

		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	private void showTrip() {
		// Both locations arrive as "lat,lng" text; toLatLng parses them for the markers, and
		// GetRouteTask sends them unchanged as the route's origin and destination.
		String startLatLon = data.getString("START_LOCATION_LATLON");
		String endLatLon = data.getString("END_LOCATION_LATLON");
		LatLng start = toLatLng(startLatLon);
		map.addMarker(new MarkerOptions().position(start).title(data.getString("START_LOCATION_NAME")));
		map.addMarker(new MarkerOptions().position(toLatLng(endLatLon)).title(data.getString("END_LOCATION_NAME")));
		// The camera centres on the start only; the view is not fitted to take in both markers.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, ZOOM));

		// Distance is in metres and Duration in seconds, as the trip stores them.
		double duration = data.getDouble("Duration");
		// Integer division drops the remainder, so 15750 m shows as 15. A duration of 5430 s gives
		// 5430 / 3600 = 1 hour and 5430 % 3600 / 60 = 1830 / 60 = 30 minutes, the fraction of a
		// minute being dropped.
		distanceTxt.setText(getString(R.string.map_info_distance, data.getInt("Distance") / 1000));
		durationTxt.setText(getString(R.string.map_info_duration, (int) (duration / 3600),
				(int) (duration % 3600 / 60)));
		// Shows the Count argument as given; it is not recomputed from the plazas fetched below.
		tollTxt.setText(getString(R.string.map_info_toll, data.getInt("Count")));

		// The route line is added later in onPostExecute, after the markers and texts above are
		// already showing.
		new GetRouteTask().execute(startLatLon, endLatLon);

		// Both engines call back into this fragment. The parser names pick the N3JsonParser
		// methods that build the lists, and onAPIResponse routes each answer by the request path
		// built here.
		N3JSONEngine tollEngine = new N3JSONEngine(getActivity(), this,
				"api/Planning/GetTollPlazaDetails?StartLocationId=" + data.getInt("StartLocationId")
						+ "&EndLocationId=" + data.getInt("EndLocationId"), "parseTollPlazaDetails",
				null, null, false, 0, "application/json", "", null, null);
		tollEngine.startFetch();
		N3JSONEngine poiEngine = new N3JSONEngine(getActivity(), this,
				"api/Planning/GetTripPointOfInterests?tripId=" + data.getInt("TripId"), "parsePOInterest",
				null, null, false, 0, "application/json", "", null, null);
		poiEngine.startFetch();
	}

	private LatLng toLatLng(String latLon) {
		// Expects "lat,lng" with a comma, so "-26.2,28.04" gives LatLng(-26.2, 28.04). Text with
		// no comma throws ArrayIndexOutOfBoundsException, and a part that is not a number throws
		// NumberFormatException.
		String[] parts = latLon.split(",");
		return new LatLng(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]));
	}

	private void addTollPlazas(ArrayList<TollPlazaVO> plazas) {
		// A plaza whose price list has no entry for this class gets no snippet, and when several
		// entries match, the last one wins. A matching value of 45.5 shows as "R45.5".
		int vehicleClassId = data.getInt("VehicleClassId");
		for (TollPlazaVO plaza : plazas) {
			MarkerOptions options = new MarkerOptions().title(plaza.getTollPlazaName()).position(
					new LatLng(Double.parseDouble(plaza.getLatitude()), Double.parseDouble(plaza.getLongitude())));
			for (TollPriceVO price : plaza.getTollPriceVoList()) {
				if (price.getVehicleClassId() == vehicleClassId)
					options.snippet("R" + price.getValue());
			}
			map.addMarker(options);
		}
	}

	private void addPointsOfInterest(ArrayList<PointOfInterestVO> points) {
		boolean isStarted = !data.getBoolean("IS_PREVIEW_MODE", false);
		Location location = LocationUtils.getInstance().getCurrentLocation();
		String radiusKm = SharedDataUtils.getInstance().getSharedDataString("RADIUS_KM");
		N3NotificationManager notificationManager = new N3NotificationManager(getActivity());
		// One array is reused for every distanceBetween call; only index 0, the distance in
		// metres, is read.
		float[] distance = new float[1];
		for (PointOfInterestVO poi : points) {
			double lat = Double.parseDouble(poi.getLatitude());
			double lng = Double.parseDouble(poi.getLongitude());
			Marker marker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lng))
					.title(poi.getPlaceName()).snippet(poi.getDescription()));
			// Every point gets a marker and an entry in poiMarkers whether it is near or not; only
			// the notification depends on distance.
			poiMarkers.put(marker, poi);
			// Without a current location or a radius setting nothing can be near.
			if (isStarted && location != null && radiusKm.length() > 0) {
				Location.distanceBetween(location.getLatitude(), location.getLongitude(), lat, lng, distance);
				// RADIUS_KM holds kilometres, so "5" allows points up to 5000 m away: a point
				// 4999.9 m off is notified and one 5000.1 m off is not. A value that is not a
				// number throws NumberFormatException here.
				if (distance[0] <= Double.parseDouble(radiusKm) * 1000)
					notificationManager.scheduleNotification(getString(R.string.map_info_poi_near,
							poi.getPlaceName(), poi.getDescription()), false, poi.getPointOfInterestId());
			}
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
		// Start, end and toll plaza markers were never put in poiMarkers, so the lookup gives null
		// for them.
		PointOfInterestVO poi = poiMarkers.get(marker);
		// Start, end and toll plaza markers have no details to open.
		if (poi != null) {
			PoiDetailsFragment poiFragment = new PoiDetailsFragment();
			Bundle b = new Bundle();
			b.putInt("PointInterestId", poi.getPointOfInterestId());
			b.putString("PlaceName", poi.getPlaceName());
			b.putString("Description", poi.getDescription());
			poiFragment.setArguments(b);
			// Pushed with isRoot false, so back returns to this map.
			pushView(poiFragment, R.array.slide_horizontal_animation_set, false);
		}
	}

	/**
	 * Required by IQServerCallback; this screen does nothing when a request completes.
	 */
	@Override
	public void complete(int id) {
	}

	@Override
	public void onAPIResponse(ResultVO result) {
		// Any String result becomes a toast, whichever request it answers; N3JSONEngine delivers
		// plain-text answers and quoted string answers this way.
		if (result.getData() instanceof String) {
			showToast((String) result.getData());
		} else if (result.getRequestMethodName().contains("api/Planning/GetTollPlazaDetails?")) {
			// Anything other than an ArrayList is ignored here, including raw JSON that
			// N3JSONEngine returns when no parser method applied.
			if (result.getData() instanceof ArrayList<?>)
				addTollPlazas((ArrayList<TollPlazaVO>) result.getData());
		} else if (result.getRequestMethodName().contains("api/Planning/GetTripPointOfInterests?")) {
			if (result.getData() instanceof ArrayList<?>)
				addPointsOfInterest((ArrayList<PointOfInterestVO>) result.getData());
		}
	}

	@Override
	public void onErrorResponse(ResultVO result) {
		Log.e("Error Response - MapInfoFragment:", result.getErrorMessage());
		showToast("Server error! Please check your internet connection.");
	}

	/**
	 * Fetches the directions off the main thread and draws the route's points as one line.
	 */
	class GetRouteTask extends AsyncTask<String, Void, ArrayList<LatLng>> {

		@Override
		protected ArrayList<LatLng> doInBackground(String... latLons) {
			// Runs on a worker thread, since getDocument does network I/O, which the main thread
			// does not allow.
			GMapV2Direction md = new GMapV2Direction();
			// A failed request gives a null document, which getDirection turns into an empty list,
			// so onPostExecute never receives null.
			return md.getDirection(md.getDocument(latLons[0], latLons[1], "driving"));
		}

		@Override
		protected void onPostExecute(ArrayList<LatLng> points) {
			// Runs on the main thread, where the map can be changed.
			if (points.isEmpty())
				Log.d("Google Maps Err: ", "No route between the trip's locations");
			else
				map.addPolyline(new PolylineOptions().addAll(points).width(5).color(Color.BLUE));
		}
	}
}

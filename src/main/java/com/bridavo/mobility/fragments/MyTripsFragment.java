/*
 * Lists the user's saved trips and lets them open, edit or start each one. onCreateView builds a
 * progress dialog and calls getAllUserTrips, which picks one request by login state: a POST with
 * stored username and password, or a provider-id query for a Facebook or Twitter user. The engine
 * reports back through onAPIResponse, onErrorResponse or complete, and each of them hides the
 * dialog. A returned list of TripsVO is reversed and shown through MyTripsAdapter, whose row
 * buttons copy the trip's fields into a Bundle and push a summary, planning or map fragment.
 */
package com.bridavo.mobility.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.SharedDataUtils;
import com.bridavo.mobility.vo.TripsVO;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyTripsFragment extends MyN3BaseFragment implements IQServerCallback {

	ListView myTripsListView;
	MyTripsAdapter mytripsAdapter;

	/**
	 * Shared by getAllUserTrips, the three server callbacks and onDestroyView, and rebuilt on
	 * every onCreateView, so it must exist before getAllUserTrips runs.
	 */
	ProgressDialog progressDialog ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		createViewIfNecessary(R.layout.my_trips_layout, inflater);

		myTripsListView = (ListView)mView.findViewById(R.id.mytrips_listview);
		// A zero (transparent) cache color hint stops the list from painting a solid background
		// while it scrolls.
		myTripsListView.setCacheColorHint(0);

		// Update the top title bar text.
		this.setTitleBarText(getResources().getString(R.string.my_trips_caps));
		hideBottomBar(false, R.id.btn_mytrips);
		this.hideTopBarMenuNBackBtn(true, true);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		// The dialog must be configured first because getAllUserTrips shows it, and the result
		// arrives later through the callbacks.
		getAllUserTrips();

		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A hidden dialog keeps its window; each new view makes its own dialog.
		progressDialog.dismiss();
	}

	private void getAllUserTrips() {
		
		progressDialog.show();
		
		// The credential path runs when Facebook is off and either Twitter is off or an app login
		// is active. When Facebook and an app login are both active, none of the three branches
		// matches and no fetch starts.
		if(!SharedDataUtils.getInstance().isFBLoggedIn() && (!SharedDataUtils.getInstance().isTwitterLoggedInAlready() || SharedDataUtils.getInstance().isUserLoggedIn())){
			JSONObject body = new JSONObject();
			String uname=SharedDataUtils.getInstance().getSharedDataString("UserName");
			String pwd=SharedDataUtils.getInstance().getSharedDataString("Password");
			// Both stored values must be non-null and non-empty, or no request is sent.
			if(uname !=null && uname.length()!=0 && pwd!=null && pwd.length()!=0)
			{
				try {
				body.put("UserName", uname);
				body.put("Password", pwd);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The same path string is matched with equals in onAPIResponse, so the two must change
			// together.
			N3JSONEngine jsonEngine = new N3JSONEngine(getActivity(), this, "api/Planning/GetUserTrips", "parseUserTrips", null, null, true, 1, "application/json", "",
	                body,null);
			jsonEngine.setPost(true);
			jsonEngine.startFetch();
			}
		}else if(SharedDataUtils.getInstance().isFBLoggedIn() && !SharedDataUtils.getInstance().isUserLoggedIn()){
			// Flag is "true" in the Facebook branch and "false" in the Twitter one, so a single
			// endpoint receives both kinds of provider id.
			String flag="true";
			
			String fbUserId=SharedDataUtils.getInstance().getSharedDataString("FacebookId");
			
			N3JSONEngine getTrips=new N3JSONEngine(getActivity(),
					this,
					("api/Planning/GetUserTripsbyProviderId?ProviderUserId="+fbUserId+"&Flag="+flag),
					"parseUserTrips",
					null,
                    null,
                    false,
                    0,
                    "application/json","",
					null,
					null);
			getTrips.startFetch();
		}else if(SharedDataUtils.getInstance().isTwitterLoggedInAlready() && !SharedDataUtils.getInstance().isUserLoggedIn()){
	
			String flag="false";
			// The Long is concatenated into the query, so a null value would be sent as the text
			// "null".
			Long twitrUsrId=SharedDataUtils.getInstance().getSharedDataLong("PREF_TWITTER_USERID");
			
			N3JSONEngine getTrips=new N3JSONEngine(getActivity(),
					this,
					("api/Planning/GetUserTripsbyProviderId?ProviderUserId="+twitrUsrId+"&Flag="+flag),
					"parseUserTrips",
					null,
                    null,
                    false,
                    0,
                    "application/json","",
					null,
					null);
			getTrips.startFetch();
		}
	}
	
	@Override
	public void complete(int code) {
		// Hides the dialog whatever the code is.
		progressDialog.hide();
	}

	@Override
	public void onAPIResponse(ResultVO mResultVO) { 

		progressDialog.hide();
		// The provider path carries a query string that varies by user, so it is matched with
		// contains instead of equals.
		if( mResultVO.getRequestMethodName().equals("api/Planning/GetUserTrips")|| mResultVO.getRequestMethodName().contains("api/Planning/GetUserTripsbyProviderId?")){
			// String data is treated as a server message and shown as it is.
			if(mResultVO.getData() instanceof String){
				showToast(mResultVO.getData().toString());
			}else{
		if (mResultVO.getData() instanceof ArrayList) {
			@SuppressWarnings("unchecked")
			ArrayList<TripsVO> tripsList = (ArrayList<TripsVO>) mResultVO.getData();

			if (tripsList != null) {

				if(tripsList.isEmpty())
				{
					// Clearing the adapter removes rows left from an earlier load before the
					// empty-list toast appears.
					myTripsListView.setAdapter(null);
					showToast("There are no trips created by you.");
				}
				else{
				mytripsAdapter = new MyTripsAdapter(getActivity(), tripsList);
				// The adapter holds this same list object, so reversing it after construction
				// still changes the display order. Rows appear in the opposite of the order
				// received.
				Collections.reverse(tripsList);
				myTripsListView.setAdapter(mytripsAdapter);
				}
			} else { 
				showToast("There are no trips created by you.");
				Log.e("Null Response - MyTripsFragment",
						"Data is null");
			}
		} else if (mResultVO.getData() == null) {
			showToast("There are no trips created by you.");
			Log.e("Null Response - MyTripsFragment",
					"Data is null");
		}
			}
		}
	}

	@Override
	public void onErrorResponse(ResultVO mResultVO) { 
		progressDialog.hide();
		Log.e("Error Response MyTripsFragment :", mResultVO.getErrorMessage());
		showToast("Server error! Please check your internet connection.");
	}
	
	public class MyTripsAdapter extends BaseAdapter {
		Context context;
		ArrayList<TripsVO> tripsArr;
		/**
		 * These fields are shared by all rows and are reassigned on every getView call, so they
		 * only point at the most recently bound row's views.
		 */
		TextView fromTv,toTv,kmTv, durationTv,dateTv,tollChargeTv;
		Button editBtn, startBtn;
		RelativeLayout mytripDetailsLayout;

		public MyTripsAdapter(Context context, ArrayList<TripsVO> trips) { 
			this.context = context;
			this.tripsArr = trips;
		}


		public int getCount() { 
			return tripsArr.size();
		}

		public Object getItem(int position) {
			return tripsArr.get(position);
		}

		public long getItemId(int position) {
			// The list position doubles as the row id.
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) { 
			View row = convertView;

			// A recycled row is reused, and only a new row is inflated.
			if(row==null) {
				row = View.inflate(context, R.layout.mytrips_list_item, null);
			}
			mytripDetailsLayout = (RelativeLayout)row.findViewById(R.id.mytrip_details_layout);
			// Listeners are attached again on every bind so a recycled row captures the current
			// position, not the one it showed before.
			mytripDetailsLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					TripSummaryFragment tripSummary = new TripSummaryFragment();
					TripsVO trip = (TripsVO)getItem(position);
					Bundle b=new Bundle();
					b.putInt("TripId", trip.getTripId());
					b.putInt("Distance", trip.getDistance());
					b.putDouble("Duration", trip.getDuration());
					b.putString("TravelDate", trip.getTravelDate());
					b.putString("START_LOCATION_NAME", trip.getStartLocVO().getStartLocationName());
					b.putString("END_LOCATION_NAME", trip.getEndLocVO().getEndLocationName());
					// Coordinates are packed as one "latitude,longitude" string.
					b.putString("START_LOCATION_LATLON", trip.getStartLocVO().getLatitude()+","+trip.getStartLocVO().getLongitude());
					b.putString("END_LOCATION_LATLON", trip.getEndLocVO().getLatitude()+","+trip.getEndLocVO().getLongitude()); 
					b.putInt("StartLocationId", trip.getStartLocationId());
					b.putInt("EndLocationId", trip.getEndLocationId());
					b.putInt("VehicleClassId", trip.getVehicleClassId());
					// The toll total travels under the key "Count".
					b.putInt("Count", trip.getTollTotal());
				// Set the Bottom bar tab highlight.
					setBottomBarTab(R.id.btn_mytrips);
					tripSummary.setArguments(b);
					pushView(tripSummary,  R.array.slide_horizontal_animation_set, false);
				}
			});
			fromTv = (TextView)row.findViewById(R.id.mytrip_from_txt);
			toTv = (TextView)row.findViewById(R.id.mytrip_dest_txt);
			kmTv = (TextView)row.findViewById(R.id.mytrip_km_txt);
			durationTv = (TextView)row.findViewById(R.id.mytrip_duration_txt);
			dateTv = (TextView)row.findViewById(R.id.mytrip_date_txt);
			tollChargeTv = (TextView)row.findViewById(R.id.mytrip_tollcharge_txt);
			editBtn = (Button)row.findViewById(R.id.mytrip_edit_btn);

			startBtn = (Button)row.findViewById(R.id.mytrip_start_btn);

			editBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					PlanMyTripFragment planTrip = new PlanMyTripFragment();
					
					TripsVO trip = (TripsVO)getItem(position);
					Bundle b=new Bundle();
					b.putInt("TripId", trip.getTripId());
					b.putInt("Distance", trip.getDistance());
					b.putDouble("Duration", trip.getDuration());
					b.putString("TravelDate", trip.getTravelDate());
					b.putString("START_LOCATION_NAME", trip.getStartLocVO().getStartLocationName());
					b.putString("END_LOCATION_NAME", trip.getEndLocVO().getEndLocationName());
					b.putString("START_LOCATION_LATLON", trip.getStartLocVO().getLatitude()+","+trip.getStartLocVO().getLongitude());
					b.putString("END_LOCATION_LATLON", trip.getEndLocVO().getLatitude()+","+trip.getEndLocVO().getLongitude()); 
					b.putInt("StartLocationId", trip.getStartLocationId());
					b.putInt("EndLocationId", trip.getEndLocationId());
					b.putInt("VehicleClassId", trip.getVehicleClassId());
					// The edit bundle carries no "Count" but does carry this flag, which tells the
					// planning fragment to open an existing trip.
					b.putBoolean("IS_EDIT_MODE", true);
					planTrip.setArguments(b);
					pushView(planTrip,  R.array.slide_horizontal_animation_set, false);

					// Set the Bottom bar tab highlight.
					setBottomBarTab(R.id.btn_plantrips);
					
				}
			});

			startBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MapInfoFragment mapFragmnt = new MapInfoFragment();
					TripsVO trip = (TripsVO)getItem(position);
					Bundle b=new Bundle();
					b.putInt("TripId", trip.getTripId());
					b.putInt("Distance", trip.getDistance());
					b.putDouble("Duration", trip.getDuration());
					b.putString("TravelDate", trip.getTravelDate());
					// The map screen gets the location names with ", South Africa" appended,
					// unlike the other two screens.
					b.putString("START_LOCATION_NAME", trip.getStartLocVO().getStartLocationName()+", South Africa");
					b.putString("END_LOCATION_NAME", trip.getEndLocVO().getEndLocationName()+ ", South Africa");
					b.putString("START_LOCATION_LATLON", trip.getStartLocVO().getLatitude()+","+trip.getStartLocVO().getLongitude());
					b.putString("END_LOCATION_LATLON", trip.getEndLocVO().getLatitude()+","+trip.getEndLocVO().getLongitude()); 
					b.putInt("StartLocationId", trip.getStartLocationId());
					b.putInt("EndLocationId", trip.getEndLocationId());
					b.putInt("VehicleClassId", trip.getVehicleClassId());
					b.putInt("Count", trip.getTollTotal());
					mapFragmnt.setArguments(b);

					// Records an app event with the Facebook SDK logger before the map is pushed.
					AppEventsLogger.newLogger(getActivity()).logEvent("User has started the trip");

                   pushView(mapFragmnt,  R.array.slide_horizontal_animation_set, false);
					// Set the Bottom bar tab highlight.
					setBottomBarTab(R.id.btn_maps);
				}
			});
			
		

			fromTv.setText(""+tripsArr.get(position).getStartLocVO().getStartLocationName());
			toTv.setText(""+tripsArr.get(position).getEndLocVO().getEndLocationName());
			// Distance is an int, so the division truncates: 12500 shows as "12KM".
			kmTv.setText(tripsArr.get(position).getDistance()/1000+"KM");
			durationTv.setText(""+getHrsMin(tripsArr.get(position).getDuration()));
			dateTv.setText(getMonthDayYearFormat(tripsArr.get(position).getTravelDate()));
			// The toll total is shown with an "R" prefix.
			tollChargeTv.setText("R"+tripsArr.get(position).getTollTotal());

			return row;
		}
		private String getHrsMin(Double duration)
		{ 

			// Duration is taken as seconds. For 5400, millisec is 5,400,000, minutes is 90 % 60 =
			// 30 and hours is 1, giving "1 hours 30 mins". Because of % 24, a duration of 24 hours
			// or more drops its whole days.
			double millisec = duration * 1000;
			int minutes = (int) ((millisec / (1000 * 60)) % 60);
			int hours   = (int) ((millisec / (1000 * 60 * 60)) % 24);

			return hours+" hours "+minutes+" mins";

		}

		private String getMonthDayYearFormat(String date)
		{
			// Everything from the "T" onward is dropped, so a timestamp is cut to yyyy-MM-dd and
			// then reformatted with the MMM dd, yyyy pattern. The month abbreviation follows the
			// device's default locale.
			String datePart = date.split("T")[0];
			DateFormat parser = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat formatter = new SimpleDateFormat("MMM dd, yyyy");
			Date convertedDate = null;
			try {
				convertedDate = parser.parse(datePart);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return formatter.format(convertedDate);

		}


	}
}

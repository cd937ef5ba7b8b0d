/*
 * Shows a saved trip's summary from the fragment arguments and lists its points of interest
 * fetched from the server. onCreateView fills the text views from the arguments Bundle and starts
 * the interests request. onAPIResponse routes each reply by its request method name: it either
 * writes the joined interest names or goes back after a delete. The same Bundle, with an edit or
 * preview flag added, is handed to the plan and map screens that onClick opens. One progress
 * dialog is shown around each request and hidden in both response callbacks.
 */
package com.bridavo.mobility.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.server.N3JSONEngine;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TripSummaryFragment extends MyN3BaseFragment implements IQServerCallback{

	RelativeLayout mytripDetailsLayout,poiLayout;
	Button startBtn,editBtn,previewBtn, deleteBtn;
	TextView dateTxt,kmTxt,durationTxt,endLoctxt,startLoctxt,tollAmtTxt,poiText;
	/**
	 * The arguments Bundle itself; onClick adds flags to this same object before passing it on, so
	 * a flag set by one button stays in it for later screens.
	 */
	Bundle data;
	ProgressDialog progressDialog;
	/**
	 * Trip id taken from the "TripId" argument; it is sent as the interests query value, and
	 * delete runs only when it is positive.
	 */
	int tripId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		createViewIfNecessary(R.layout.trip_summary_layout,inflater);

		setTitleBarText(getResources().getString(R.string.trip_summary));
		hideBottomBar(false, R.id.btn_mytrips);
		hideTopBarMenuNBackBtn(true, true);

		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);

		mytripDetailsLayout = (RelativeLayout) mView.findViewById(R.id.mytrip_summary_details_layout);

		startLoctxt = (TextView) mView.findViewById(R.id.mytrip_summary_from_txt);
		endLoctxt = (TextView) mView.findViewById(R.id.mytrip_summary_dest_txt);
		
		poiLayout = (RelativeLayout) mView.findViewById(R.id.mytrip_summary_poi_layout);
		poiLayout.setVisibility(View.VISIBLE);
		
		startBtn = (Button) mView.findViewById(R.id.mytrip_summary_start_btn);
		startBtn.setOnClickListener(this);

		editBtn = (Button) mView.findViewById(R.id.mytrip_summary_edit_btn);
		editBtn.setOnClickListener(this);
		
		deleteBtn = (Button) mView.findViewById(R.id.mytrip_delete_btn);
		deleteBtn.setOnClickListener(this);
		
		previewBtn = (Button) mView.findViewById(R.id.mytrip_summary_preview_btn);
		previewBtn.setOnClickListener(this);

		kmTxt = (TextView) mView.findViewById(R.id.mytrip_summary_km_txt);
		durationTxt = (TextView) mView.findViewById(R.id.mytrip_summary_duration_txt);
		dateTxt = (TextView) mView.findViewById(R.id.mytrip_summary_date_txt);
		tollAmtTxt = (TextView) mView.findViewById(R.id.mytrip_summary_tollcharge_txt);
		poiText = (TextView) mView.findViewById(R.id.mytrip_summary_interests_txt);


		data = this.getArguments();
		if (data != null) {
			// Unboxing the Integer needs "TripId" to be present whenever arguments exist.
			tripId = (Integer) data.get("TripId");
			// Integer division truncates, so a distance of 2500 shows as "2KM".
			kmTxt.setText((data.getInt("Distance")/1000)+"KM");
			durationTxt.setText(getHrsMin(data.getDouble("Duration")));
			dateTxt.setText(getMonthDayYearFormat(data.getString("TravelDate")));
			startLoctxt.setText(data.getString("START_LOCATION_NAME"));
			endLoctxt.setText(data.getString("END_LOCATION_NAME"));
			// The "Count" value is shown in the toll field with an "R" prefix.
			tollAmtTxt.setText("R"+data.getInt("Count"));
		} 
		// This runs even without arguments, and then tripId keeps its current value.
		getTripInterestsById();

		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A hidden dialog keeps its window; each new view makes its own dialog.
		progressDialog.dismiss();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mytrip_summary_edit_btn:
			PlanMyTripFragment planTrip = new PlanMyTripFragment();
			if (data != null) {
				data.putBoolean("IS_EDIT_MODE", true);
				planTrip.setArguments(data);
			} else {
				Log.e("TripSummarry", "Data is null.");
			}
			// The new fragment is pushed even when data is null, just without arguments.
			pushView(planTrip, R.array.slide_horizontal_animation_set, false);
			setBottomBarTab(R.id.btn_plantrips);
			break;
		case R.id.mytrip_summary_preview_btn:
			MapInfoFragment mapFragmnt = new MapInfoFragment();
			if (data != null) {
				data.putBoolean("IS_PREVIEW_MODE", true);
				mapFragmnt.setArguments(data);
			} else {
				Log.e("TripSummarry", "Data is null.");
			}
			pushView(mapFragmnt, R.array.slide_horizontal_animation_set, false);
			setBottomBarTab(R.id.btn_maps);
			break;
		case R.id.mytrip_summary_start_btn:
			MapInfoFragment mapFrag = new MapInfoFragment();
			if (data != null) {
				data.putBoolean("IS_PREVIEW_MODE", false);
				mapFrag.setArguments(data);
			} else {
				Log.e("TripSummarry", "Data is null.");
			}
			AppEventsLogger logger = AppEventsLogger.newLogger(getActivity());
			logger.logEvent("User has started the trip");
			pushView(mapFrag, R.array.slide_horizontal_animation_set, false);
			setBottomBarTab(R.id.btn_maps);
			break;
		case R.id.mytrip_delete_btn:
			// Only a positive id starts a delete request.
			if(tripId>0) {
			deleteTrip(tripId);
			}
			break;
		default:
			break;
		}
	}

	private void deleteTrip(int tripId) {
		// The trip fields go in the JSON request body.
		JSONObject body = new JSONObject();
		try {
			body.put("TripId", tripId);
			body.put("IsDeleted", false);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The body object is passed as the request payload with the "parseDeleteTrip" parser, and
		// setPost is called before startFetch so the request goes out as a POST.
		N3JSONEngine jsonEngine = new N3JSONEngine(getActivity(), this, "api/Planning/DeleteTrip","parseDeleteTrip",null,
				null, true, 1, "application/json", "",body,null);
		jsonEngine.setPost(true);
		jsonEngine.startFetch();
		progressDialog.show();
	}
	@Override
	public void complete(int code) {
	}
	/**
	 * Takes the text before the first "T" as a yyyy-MM-dd date and rewrites it as a three-letter
	 * month, two-digit day, comma and four-digit year.
	 */
	private String getMonthDayYearFormat(String date) {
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

	/**
	 * Treats duration as seconds: it is scaled to milliseconds, then whole minutes modulo 60 and
	 * whole hours modulo 24 are taken, so 5400 gives "1 hours 30 mins" and a 25-hour duration
	 * shows as 1 hour.
	 */
	private String getHrsMin(Double duration) {

		double x = duration * 1000.0;

		int minutes = (int) ((x / (1000*60)) % 60);
		int hours   = (int) ((x / (1000*60*60)) % 24);
		
		return String.valueOf(hours)+" hours "+ minutes + " mins";
	}
	private void getTripInterestsById() {
		// Shown here and hidden again in onAPIResponse or onErrorResponse.
		progressDialog.show();
		N3JSONEngine engine = new N3JSONEngine(getActivity(), this,
				"api/Planning/GetTripInterests?tripId="+ tripId, "parseTripInterestsById",
				null, null,false, 0,
				"application/json", "",null, null);
		engine.startFetch();
	}
	@Override
	public void onAPIResponse(ResultVO result) {
		progressDialog.hide();
		// Replies are matched by the request name that was given to N3JSONEngine, and the delete
		// name is compared exactly.
		if(result.getRequestMethodName().equals("api/Planning/DeleteTrip")){
			if(result.getData() instanceof JSONObject) {
				JSONObject data = (JSONObject)result.getData();
				try {
					// Only the string value "true" returns to the previous screen; any other value
					// leaves this screen open.
					if(data.getString("IsDeleted").equals("true")){
						getActivity().onBackPressed();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} 
			}
		}
		// contains is used because this request name carries the tripId query value.
		if(result.getRequestMethodName().contains("api/Planning/GetTripInterests?tripId=")){
			JSONObject intObj;
			String poi ="";
			// Each element's nested "Interest" object supplies a name, and an element that fails
			// to parse is skipped; names are joined with ", " after each one, so interests A and B
			// show "A, B, ".
			JSONArray resultJarr = (JSONArray) result.getData();
			for(int i=0;i<resultJarr.length();i++){
				try {
					intObj = resultJarr.getJSONObject(i).getJSONObject("Interest");
					poi = poi+intObj.getString("Name")+", ";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			poiText.setText(poi);
		}
	}

	@Override
	public void onErrorResponse(ResultVO result) {
		progressDialog.hide();
		// Every failed request logs the server message and shows the same connectivity toast.
		Log.e("Error Response Trip Summary :",result.getErrorMessage());
		showToast("Server error! Please check your internet connection.");
	}
}

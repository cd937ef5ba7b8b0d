/*
 * Lets the user pick a start location, a destination, a vehicle class and a travel date, then
 * saves the trip on the server. onCreateView fills the date fields from the arguments when
 * editing, or from today otherwise. onResume requests vehicle classes and locations unless their
 * adapters already exist, and every reply comes back through onAPIResponse, which tells requests
 * apart by their method name. Pressing next runs GetGoogleMapDocTask, which reads driving
 * directions into the duration and distance fields; on success addTrip posts them to AddTrip or
 * UpdateTrip. A successful save stores the returned TripId and pushes UserInterestsFragment
 * carrying the directions document.
 */
package com.bridavo.mobility.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.facebook.AppEventsLogger;
import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.dialogs.IQAlertDialog;
import com.bridavo.mobility.dialogs.IQDatePickerDialog;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.GMapV2Direction;
import com.bridavo.mobility.utils.SharedDataUtils;
import com.bridavo.mobility.vo.StartLocationVO;
import com.bridavo.mobility.vo.VehicleClassVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;

public class PlanMyTripFragment extends MyN3BaseFragment implements IQServerCallback {
	
	ProgressDialog progressDialog;
	Spinner myLocationSpinr, destinationSpinr;
	Spinner vehicleClassSpinr;
	/**
	 * Despite the names these are text fields holding the chosen date as text: the year as is, and
	 * the one-based month and the day padded to two digits; SelectDateFragment parses them back.
	 */
	TextView daySpinr, yearSpinr, monthSpinr;
	/**
	 * Kept with this fragment, so onResume reattaches it and skips the vehicle class request.
	 */
	VehicleClassAdapter vehicleClassAdapter;
	LocationAdapter locationAdapter;
	ArrayList<VehicleClassVO> vehicleClassList;
	ArrayList<StartLocationVO> locationsList;
	/**
	 * Numeric driving duration and distance from the last directions lookup, sent in the trip body
	 * by addTrip.
	 */
	int duration, distance;
	IQAlertDialog exitDialog;
	/**
	 * True when the arguments ask to edit an existing trip; addTrip then reuses the argument
	 * TripId and posts to UpdateTrip.
	 */
	boolean is_edit_mode;
	/**
	 * The fragment arguments, or null for a new trip; also used to preselect the vehicle class and
	 * both locations once they load.
	 */
	Bundle data;
	String startLocName, destLocName, startLocLatLon, destLocLatLon, distanceTxt, durationText;
	GMapV2Direction md;
	/**
	 * Directions from the last successful lookup, handed on to UserInterestsFragment after the
	 * save.
	 */
	Document googleDoc;
	Button nextBtn;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		createViewIfNecessary(R.layout.plan_my_trip_layout,inflater);
		hideBottomBar(false, R.id.btn_plantrips);
		setTitleBarText(getResources().getString(R.string.plan_my_trip));
		hideTopBarMenuNBackBtn(true, false);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		nextBtn = (Button) mView.findViewById(R.id.next_btn);
		nextBtn.setOnClickListener(this);

		myLocationSpinr= (Spinner) mView.findViewById(R.id.loc_spinner);
		destinationSpinr = (Spinner) mView.findViewById(R.id.destination_spinner);
		vehicleClassSpinr= (Spinner) mView.findViewById(R.id.vehicle_class_spinner);
		daySpinr=(TextView)mView.findViewById(R.id.day_spinner);
		daySpinr.setOnClickListener(this);
		yearSpinr=(TextView)mView.findViewById(R.id.year_spinner);
		yearSpinr.setOnClickListener(this);
		monthSpinr=(TextView)mView.findViewById(R.id.month_spinner);
		monthSpinr.setOnClickListener(this);
		data = getArguments();	
		// When editing, the date comes from TravelDate: the part before "T" is split on "-" into
		// year, month and day, and month and day are parsed and re-padded, so "7" and "07" both
		// show as "07".
		if(data != null){
			is_edit_mode=  data.getBoolean("IS_EDIT_MODE", false);
			String travelDateStr = data.getString("TravelDate");
			String[] dateArr = getYYYMMDD(travelDateStr).split("-");
            yearSpinr.setText(""+dateArr[0]);
            monthSpinr.setText(""+appendZero(Integer.parseInt(dateArr[1])));
            daySpinr.setText(""+appendZero(Integer.parseInt(dateArr[2])));
         	}
		
		// Without arguments the fields start at today; Calendar months run from 0, hence the +1.
		if(data == null){
			Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int monthOfYear = c.get(Calendar.MONTH);
            int dayOfMonth = c.get(Calendar.DAY_OF_MONTH);
            yearSpinr.setText(""+year);
            monthSpinr.setText(""+appendZero(monthOfYear+1));
            daySpinr.setText(""+appendZero(dayOfMonth));
			
		}
			// The settings request runs on every view creation, whatever onResume later finds in
			// the adapters.
			getSettings();
		return mView;
	}
	
	/**
	 * Pads to two digits: 7 gives "07", 12 stays "12".
	 */
	private String appendZero(int data){
		String dat;
		if(data < 10)
			dat = "0"+data;
		else
			dat = ""+data;
		return dat;
	}
	
	/**
	 * Returns the text before the first "T"; with no "T" the whole string comes back.
	 */
	private String getYYYMMDD(String travelDate){
		String dateArr[] = travelDate.split("T");
		return dateArr[0];
	}
	
	
	/**
	 * Asks for the RULE setting; onAPIResponse stores its Value under RADIUS_KM.
	 */
	private void getSettings(){
		N3JSONEngine getSettingsInfo = new N3JSONEngine(getActivity(), this, "api/Planning/GetListSetting?KEY=RULE", "parseSettingsInfo", null, null, false, 0, 
				"application/json", "", null, null);
		getSettingsInfo.startFetch();

	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapters outlive the view, so a recreated view only needs the vehicle class adapter
		// reattached instead of fetched again.
		if (vehicleClassAdapter == null) {
			getVehicleClasses();
		} else {
			vehicleClassSpinr.setAdapter(vehicleClassAdapter);
			// Vehicle class ids are taken as position + 1, so id 3 selects row 2; addTrip applies
			// the reverse.
			if(data != null)
				vehicleClassSpinr.setSelection(data.getInt("VehicleClassId")-1);
		}
		if (locationAdapter == null) {
			loadLocations();
		} 
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A hidden dialog keeps its window; each new view makes its own dialog.
		progressDialog.dismiss();
	}

	/**
	 * No progress dialog is shown for this request; onAPIResponse fills both location spinners
	 * from the one result.
	 */
	private void loadLocations() {
		N3JSONEngine getLocationsJson = new N3JSONEngine(
				getActivity(), this, "api/Planning/GetLocations", "parseLocations", null, null,
				false, 0, "application/json", "", null, null);
		getLocationsJson.startFetch();
	}

	private void getVehicleClasses() {
		// The dialog is hidden on any response to this request.
		progressDialog.show();
		N3JSONEngine getVehicleClassJson = new N3JSONEngine(
				getActivity(), this, "api/Planning/GetVehicleClasses", "parseVehicleClasses", null, null,
				false, 0, "application/json", "", null, null);
		getVehicleClassJson.startFetch();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			// Until the locations have loaded there is nothing to plan between.
			if(myLocationSpinr.getSelectedItem() == null)
				break;
			// Both spinners share one adapter, so choosing the same row in each returns the same
			// object and the trip is refused.
			if(!myLocationSpinr.getSelectedItem().equals(destinationSpinr.getSelectedItem())){
				// The task shows the progress dialog; it stays up until the save reply arrives or
				// a failed lookup hides it.
				new GetGoogleMapDocTask().execute();
			}
			else
				showToast("Start and Destination locations cannot be same.");
			
			break;

			
		case R.id.day_spinner:
			showDatePickerDialog(v);
			break;
		case R.id.month_spinner:
			showDatePickerDialog(v);
			break;
		case R.id.year_spinner:
			showDatePickerDialog(v);
			break;
		default:
			break;

		}
	}

	@Override
	public boolean onBackPressed() {
		// Back closes the hosting activity, not just this fragment.
		getActivity().finish();
		return super.onBackPressed();
	}

	private void addTrip() {
		N3JSONEngine jsonEngine;
		JSONObject body = new JSONObject();
		try {
			// A new trip sends TripId 0; an edit sends the id taken from the arguments.
			if(!is_edit_mode)
			body.put("TripId", 0);
			else
			body.put("TripId", data.get("TripId"));	
		  SimpleDateFormat sdfDate = new SimpleDateFormat("HH:mm:ss.SSSSSSS");
	      Date now = new Date();
	      String strDate = sdfDate.format(now);
		  // Selected date combined with the current time and a fixed +02:00 offset
		  String dateStr = yearSpinr.getText().toString()+"-"+monthSpinr.getText().toString()+"-"+
				  	daySpinr.getText().toString()+"T"+strDate+"+02:00";
		
			body.put("TravelDate",dateStr);
			body.put("Duration", duration);
			body.put("Distance", distance);
			body.put("MemberId",SharedDataUtils.getInstance()
					.getSharedDataString("MemberId"));
			// Position + 1 stands for the class id, matching the selection rule in onResume;
			// position 0 sends id 1.
			body.put("VehicleClassId", vehicleClassSpinr.getSelectedItemPosition()+1);
			body
					.put("StartLocationId", ((StartLocationVO) myLocationSpinr
							.getSelectedItem()).getStartLocationId());
			body
					.put("EndLocationId", ((StartLocationVO) destinationSpinr
							.getSelectedItem()).getStartLocationId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Both routes post the same body and share one reply branch in onAPIResponse.
		if(!is_edit_mode)
		 jsonEngine = new N3JSONEngine(getActivity(), this,
				"api/Planning/AddTrip", "parseAddTrip", null, null, true, 1,
				"application/json", "", body, null);
		else
			 jsonEngine = new N3JSONEngine(getActivity(), this,
					"api/Planning/UpdateTrip", "parseAddTrip", null, null, true, 1,
					"application/json", "", body, null);
			 
		jsonEngine.setPost(true);
		jsonEngine.startFetch();

	}

	@Override
	public void complete(int id) {
	}

	@Override
	public void onAPIResponse(ResultVO result) {
		// Each branch hides the dialog only for the requests that showed it: vehicle classes and
		// the trip save.
		if (result.getRequestMethodName().equals(
				"api/Planning/GetVehicleClasses")) {
			progressDialog.hide();
			if (result.getData() instanceof ArrayList<?>) {
				vehicleClassList = (ArrayList<VehicleClassVO>) result.getData();
				if (vehicleClassList.isEmpty()) {
					showToast("There are no trips created by you.");
				} else {
					// Kept in a field so onResume can reattach it after the view is rebuilt.
					vehicleClassAdapter = new VehicleClassAdapter(getActivity(),
							vehicleClassList);
					vehicleClassSpinr.setAdapter(vehicleClassAdapter);
					if(data != null)
						vehicleClassSpinr.setSelection(data.getInt("VehicleClassId")-1);
				}

			} else if (result.getData() instanceof String) {
				showToast((String) result.getData());
			}

		} else if (result.getRequestMethodName()
				.equals("api/Planning/AddTrip") || 
				result.getRequestMethodName()
				.equals("api/Planning/UpdateTrip")) {
			progressDialog.hide();
			// The event is logged for any non-error reply, before its data type is checked.
			AppEventsLogger.newLogger(getActivity()).logEvent("New Trip planned");
			if (result.getData() instanceof JSONObject) {
				JSONObject jobj = (JSONObject) result.getData();
                try {
					// If the reply lacks TripId the exception is printed and navigation still goes
					// ahead.
					SharedDataUtils.getInstance().setSharedData("TripId", jobj.getInt("TripId"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserInterestsFragment userIntFragment = new UserInterestsFragment();
				userIntFragment.mForwardParam = googleDoc;
				pushView(userIntFragment,
						R.array.slide_horizontal_animation_set, false);
			} else if (result.getData() instanceof String) {
				showToast((String) result.getData());
			}
		}
		
		else if(result.getRequestMethodName()
				.equals("api/Planning/GetLocations")){
			if (result.getData() instanceof ArrayList<?>) {
				// A String reply leaves locationsList at its earlier value, possibly null, which
				// the next check covers.
				locationsList = (ArrayList<StartLocationVO>) result.getData();
			} else if (result.getData() instanceof String) {
				Log.e("String Response in getLocations",
						(String) result.getData());
			}
			if (locationsList == null || locationsList.isEmpty()) {
				showToast("There are no trips created by you.");
			} else {
				locationAdapter = new LocationAdapter(getActivity(),
						locationsList);
				myLocationSpinr.setAdapter(locationAdapter);
				destinationSpinr.setAdapter(locationAdapter);
				// When editing, each spinner moves to the row whose id matches the argument; the
				// loops do not stop early, so the last match wins, and with no match the first row
				// stays selected.
				if(data != null){
					for(int i=0; i<myLocationSpinr.getAdapter().getCount();i++){
						StartLocationVO vo = (StartLocationVO) myLocationSpinr.getAdapter().getItem(i);
						if(vo.getStartLocationId() == data.getInt("StartLocationId")){
							 myLocationSpinr.setSelection(i);
							 myLocationSpinr.invalidate();
						}
					}
					
					for(int i=0; i<destinationSpinr.getAdapter().getCount();i++){
						StartLocationVO vo = (StartLocationVO) destinationSpinr.getAdapter().getItem(i);
						if(vo.getStartLocationId() == data.getInt("EndLocationId")){
							destinationSpinr.setSelection(i);
							destinationSpinr.invalidate();
						}
					}
				}
				
			}
			
		}
		
		else if(result.getRequestMethodName().contains("api/Planning/GetListSetting?")){
			if (result.getData() instanceof JSONObject) {
				JSONObject settingsObj = (JSONObject) result.getData();
				   try {
					  String str = settingsObj.getString("Value");
					SharedDataUtils.getInstance().setSharedData("RADIUS_KM", str);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				  
			}else if (result.getData() instanceof String) {
				Log.e("String Response from settings api:",
						(String) result.getData());
			}
		}
		
	}

	@Override
	public void onErrorResponse(ResultVO result) {
		// Hides the dialog for every failed request, including those that never showed it; hiding
		// a hidden dialog has no effect.
		progressDialog.hide();
		Log.e("Error Response - PlanMyTripFragment:", result.getErrorMessage());
		showToast("Server error! Please check your internet connection.");
	}

	/**
	 * Vehicle Class Adapter
	 */
	public class VehicleClassAdapter extends BaseAdapter implements
			SpinnerAdapter {
		Context context;
		ArrayList<VehicleClassVO> arrlist;
		Bitmap bitmap;

		public VehicleClassAdapter(Context context,
				ArrayList<VehicleClassVO> vehicleArrList) {
			this.context = context;
			this.arrlist = vehicleArrList;
		}

		@Override
		public int getCount() {
			return arrlist.size();
		}

		@Override
		public Object getItem(int position) {
			return arrlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Builds a fresh row on every call and reads the fragment's vehicleClassList, the same
			// list this adapter was given; BaseAdapter's default getDropDownView calls this too,
			// so the open list shows the same rows with icons.
			View row = View.inflate(context, R.layout.vehicle_class_row, null);
			TextView label = (TextView) row.findViewById(R.id.vehicle_class_txt);
			label.setText(vehicleClassList.get(position).getName());
			ImageView icon = (ImageView) row.findViewById(R.id.vehicle_class_img);
			
			// Image is delivered as a Base64 string
			byte[] imgBytes = Base64.decode(vehicleClassList.get(position).getImage(), Base64.DEFAULT); 
		     icon.setImageBitmap(BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length));
			return row;

		}

	}

	/**
	 * Location Adapter
	 */
	public class LocationAdapter extends BaseAdapter implements SpinnerAdapter {
		Context context;
		ArrayList<StartLocationVO> arrlist;

		public LocationAdapter(Context context,
				ArrayList<StartLocationVO> locationsList) {
			this.context = context;
			this.arrlist = locationsList;
		}

		@Override
		public int getCount() {
			return arrlist.size();
		}

		@Override
		public Object getItem(int position) {
			return arrlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Each row, closed or in the drop-down, shows only the location name.
			View row = View.inflate(context, R.layout.textview_layout, null);
			TextView label = (TextView) row.findViewById(R.id.location_txt);
			label.setText(arrlist.get(position).getStartLocationName());
			return row;

		}

	}
	
	/**
	 * Runs on the task's background thread: builds "latitude,longitude" strings from both selected
	 * locations, asks GMapV2Direction for driving directions, and keeps the numeric and text
	 * duration and distance in fields and in shared data under TRIP_DURATION and TRIP_DISTANCE.
	 * AsyncTask makes these writes visible to addTrip when onPostExecute runs.
	 */
	private Document getGoogleMapDoc(){
		startLocName =  ((StartLocationVO) myLocationSpinr.getSelectedItem()).getStartLocationName();
		destLocName = ((StartLocationVO) destinationSpinr.getSelectedItem()).getStartLocationName();
		
		startLocLatLon =((StartLocationVO) myLocationSpinr.getSelectedItem()).getLatitude()
				+","+((StartLocationVO) myLocationSpinr.getSelectedItem()).getLongitude();
		destLocLatLon = ((StartLocationVO) destinationSpinr.getSelectedItem()).getLatitude()+","+((StartLocationVO) destinationSpinr.getSelectedItem()).getLongitude();
		md = new GMapV2Direction();
		Document doc = md.getDocument(startLocLatLon, destLocLatLon, "driving");
		md.getDirection(doc);
		duration = md.getDurationValue(doc);
		distance = md.getDistanceValue(doc);
		distanceTxt = md.getDistanceText(doc);
		durationText = md.getDurationText(doc);
		SharedDataUtils.getInstance().setSharedData("TRIP_DURATION", md.getDurationText(doc));
		SharedDataUtils.getInstance().setSharedData("TRIP_DISTANCE", md.getDistanceText(doc));
		return doc;
	}
	
	/**
	 * onPreExecute shows the dialog, doInBackground does the lookup, and onPostExecute saves the
	 * trip or hides the dialog when the document is null.
	 */
	class GetGoogleMapDocTask extends AsyncTask<Void, Void, Document>{

		@Override
		protected void onPreExecute() {
			progressDialog.show();
		}
		
		@Override
		protected Document doInBackground(Void... params) {
			googleDoc = getGoogleMapDoc();
			return googleDoc;
		}

		@Override
		protected void onCancelled() {
			
		}

		@Override
		protected void onPostExecute(Document result) {
			// A null document means no directions, so nothing is saved.
			if(result != null)
				addTrip();
			else {
				progressDialog.hide();
				Log.d("Google Maps Err: " , "Some error occured with google maps");
			}
			
		}
		
	}
	
	/**
	 * The day, month and year fields all open the same picker; the view argument is not used.
	 */
	public void showDatePickerDialog(View v) {
		DialogFragment newFragment = new SelectDateFragment();
		// The target fragment lets the static dialog class reach the date fields; request code 0
		// is not read here.
		newFragment.setTargetFragment(this, 0);
		newFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
	}
	
	/**
	 * A static nested class, so it reaches this fragment only through getTargetFragment.
	 */
	public static class SelectDateFragment extends DialogFragment implements
	DatePickerDialog.OnDateSetListener {

	 @Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {

		 	PlanMyTripFragment plan = (PlanMyTripFragment) getTargetFragment();
		 	// Parses the padded text, so "07" gives 7; the picker counts months from 0, hence
		 	// month-1.
		 	int year= Integer.parseInt(plan.yearSpinr.getText().toString());
		 	int month= Integer.parseInt(plan.monthSpinr.getText().toString());
		 	int day= Integer.parseInt(plan.daySpinr.getText().toString());
	   
	   return new IQDatePickerDialog(getActivity(), this, year, month-1, day);
	 }

	 @Override
	 public void onDateSet(DatePicker view, int year, int monthOfYear,
	   int dayOfMonth) {
		 PlanMyTripFragment plan = (PlanMyTripFragment) getTargetFragment();
		 plan.yearSpinr.setText(""+year);
		 // The picker's month is 0-based, so 0 is written as "01".
		 plan.monthSpinr.setText(""+plan.appendZero(monthOfYear+1));
		 plan.daySpinr.setText(""+plan.appendZero(dayOfMonth));

	 }

	}

	
}

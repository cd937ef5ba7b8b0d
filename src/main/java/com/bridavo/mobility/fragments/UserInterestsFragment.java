/*
 * Lets the user pick points of interest for the trip being planned and posts the picks to the
 * server. onCreateView requests the gateway's interest list, and its reply fills userInterestVo
 * and the list adapter, which draws each row from that list. Tapping a row toggles its check mark
 * and adds or removes the interest id in tripInterestsId. The Next button posts those ids together
 * with the trip id held in SharedDataUtils, and a successful post opens the My Trips screen.
 */
package com.bridavo.mobility.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.server.IQServerCallback;
import com.bridavo.mobility.R;
import com.bridavo.mobility.server.N3JSONEngine;
import com.bridavo.mobility.utils.SharedDataUtils;
import com.bridavo.mobility.vo.UserInterestsVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInterestsFragment extends MyN3BaseFragment implements AdapterView.OnItemClickListener,IQServerCallback{

	ListView userInterestLv;
	BaseAdapter interestsAdapter;
	/**
	 * Set from the GetGatewayInterests reply; the adapter reads this field directly, so it has to
	 * be assigned before any adapter is set.
	 */
	private ArrayList<UserInterestsVO> userInterestVo;
	/**
	 * Colour strings from resources, each parsed with Color.parseColor when a row is drawn.
	 */
	String[] colorArr;
	/**
	 * Rows take this array's boxes and colorArr's colours in turn, starting again after the last.
	 */
	int[] colorBoxes = new int[]{R.drawable.purple_box,R.drawable.green_box,R.drawable.blue_box ,R.drawable.purple_box ,R.drawable.green_box,
			R.drawable.blue_box,R.drawable.purple_box ,R.drawable.green_box,R.drawable.blue_box ,R.drawable.purple_box ,R.drawable.green_box,
			R.drawable.blue_box,R.drawable.purple_box ,R.drawable.green_box,R.drawable.blue_box ,R.drawable.purple_box ,R.drawable.green_box,
			R.drawable.blue_box 
	};
	Button nextBtn;
	/**
	 * Ids of the currently checked interests, in tap order; addUserTripInterests sends them.
	 */
	ArrayList<Integer> tripInterestsId= new ArrayList<Integer>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		setTitleBarText(getResources().getString(R.string.plan_my_trip));
		hideTopBarMenuNBackBtn(true, true);
		createViewIfNecessary(R.layout.user_interests_layout,inflater);

		userInterestLv = (ListView) mView.findViewById(R.id.user_interests_listview);
		// A zero cache colour hint stops the list from drawing a solid colour behind rows while
		// scrolling.
		userInterestLv.setCacheColorHint(0);
		userInterestLv.setOnItemClickListener(this);
		colorArr = getResources().getStringArray(R.array.color_codes_int);

		nextBtn = (Button) mView.findViewById(R.id.user_interests_nxtbtn);
		nextBtn.setOnClickListener(this);

		getGatewayInterests();
		return mView;
	}
	private void getGatewayInterests(){
		N3JSONEngine engine = new N3JSONEngine(getActivity(), this,
				"api/Planning/GetGatewayInterests", "parseUserInterests",
				null, null,false, 0,
				"application/json", "",null, null);
		engine.startFetch();
	}

	@Override
	public void onClick(View v) {
		// Next posts only when at least one interest is checked; every other case shows the
		// reminder toast.
		if(v.getId() == R.id.user_interests_nxtbtn && tripInterestsId.size()>0) {
			addUserTripInterests();
		}
		else {
			showToast("Please selece atleast one Point of Interest.");
		}
	}

	/**
	 * Keeps a row's child views in the row's tag so that recycled rows skip findViewById.
	 */
	public class ViewHolder {
		public TextView interestTv;
		public LinearLayout placesofintCheckView;
		public LinearLayout colorBandView;
		public ImageView placesCheckbox;
	}

	public class UserInterestsAdapter extends BaseAdapter {
		Context context;

		public UserInterestsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return userInterestVo.size();
		}

		@Override
		public Object getItem(int position) {
			return userInterestVo.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder;
			UserInterestsVO userIntrstVo = (UserInterestsVO) getItem(position);

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.placesof_interests_listitem, null);
				viewHolder = new ViewHolder();
				viewHolder.colorBandView = (LinearLayout) convertView
						.findViewById(R.id.placesofint_colorband_layout);
				viewHolder.interestTv =(TextView) convertView.findViewById(R.id.placesofint_placename_txt);
				viewHolder.placesofintCheckView = (LinearLayout) convertView
						.findViewById(R.id.placesofint_check_view);
				viewHolder.placesCheckbox = (ImageView) convertView.findViewById(R.id.placesofint_checkbox);
				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The check image's tag string records the selected state, and onItemClick reads it to
			// decide which way to toggle; setting it from the VO here keeps recycled rows in step
			// with the data.
			if (userIntrstVo.isSelected()) {
				viewHolder.placesCheckbox.setBackgroundResource(R.drawable.checkmark_selected);
				viewHolder.placesCheckbox.setTag(getResources().getString(R.string.selected));
			} else {
				viewHolder.placesCheckbox.setBackgroundResource(R.drawable.checkmark_normal);
				viewHolder.placesCheckbox.setTag(getResources().getString(R.string.not_selected));
			}
			viewHolder.interestTv.setText(userInterestVo.get(position).getInterestDetail());
			viewHolder.colorBandView.setBackgroundColor(Color
					.parseColor(colorArr[position % colorArr.length]));
			// With 18 boxes, row 19 takes index 1, which is the green box.
			viewHolder.placesofintCheckView.setBackgroundResource(colorBoxes[position % colorBoxes.length]);
			return convertView;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		UserInterestsVO intVO = (UserInterestsVO) parent.getAdapter().getItem(position);

		// The current state is read from the check image's tag, not from the VO.
		if(view.findViewById(R.id.placesofint_checkbox).getTag().equals(getResources().getString(R.string.not_selected))){
			view.findViewById(R.id.placesofint_checkbox).setBackgroundResource(R.drawable.checkmark_selected);
			view.findViewById(R.id.placesofint_checkbox).setTag(getResources().getString(R.string.selected));
			intVO.setSelected(true, position);
			tripInterestsId.add(Integer.valueOf(intVO.getInterestId()));

		}else {
			view.findViewById(R.id.placesofint_checkbox).setBackgroundResource(R.drawable.checkmark_normal);
			view.findViewById(R.id.placesofint_checkbox).setTag(getResources().getString(R.string.not_selected));
			intVO.setSelected(false, position);
			for(int i=0;i<tripInterestsId.size();i++) {
				if(tripInterestsId.get(i).equals(intVO.getInterestId()))
					tripInterestsId.remove(i);
			}
		}
	}

	private void addUserTripInterests() {
		JSONObject intObj;
		JSONArray interestsArr = new JSONArray();

		// The trip id comes from shared data rather than from arguments, so it has to be stored
		// under "TripId" before Next is tapped.
		int tripId = SharedDataUtils.getInstance().getSharedDataInt("TripId");

		// Builds one object holding TripId and InterestId for each checked id.
		for(int i=0;i<tripInterestsId.size();i++) {
			intObj = new JSONObject();
			try {
				intObj.put("TripId", tripId);
				intObj.put("InterestId", tripInterestsId.get(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			interestsArr.put(intObj);
		}
		// The array goes in the last argument as the request body, and setPost makes the request a
		// POST.
		N3JSONEngine addUserTrips = new N3JSONEngine(getActivity(), this, "api/Planning/AddTripInterests","parseAddTripInterests",null,
				null, true, 0, "application/json", "",null,interestsArr);
		addUserTrips.setPost(true);
		addUserTrips.startFetch();

	}
	@Override
	public void complete(int code) {

	}

	@Override
	public void onAPIResponse(ResultVO result) {

		// Replies are routed by their exact request name.
		if (result.getRequestMethodName().equals("api/Planning/GetGatewayInterests")) {
			// userInterestVo is assigned before the adapter is set, so getCount can read it.
			userInterestVo = (ArrayList<UserInterestsVO>) result.getData();
			userInterestLv.setAdapter(new UserInterestsAdapter(getActivity()));
			interestsAdapter = new UserInterestsAdapter(getActivity());
			userInterestLv.setAdapter(interestsAdapter);
		}else if(result.getRequestMethodName().equals("api/Planning/AddTripInterests")){
			// A successful post of the interests moves on to the My Trips screen.
			MyTripsFragment myTripsfragment = new MyTripsFragment();
			pushView(myTripsfragment, R.array.slide_horizontal_animation_set, false);
		}
	}

	@Override
	public void onErrorResponse(ResultVO result) {

	}
}

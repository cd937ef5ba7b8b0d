/*
 * Builds a bottom navigation bar of five radio-button tabs and, when one is clicked, pushes a new
 * fragment for it through pushView with the horizontal slide animation set. onCreateView inflates
 * or reuses the cached view, looks up the group and buttons, and routes their clicks to onClick.
 * mCurrentSelection remembers the last pushed tab so that a repeat click is ignored. toggleView
 * lets callers check a tab from code, clear that memory, and show or hide the whole bar.
 */
package com.bridavo.mobility.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bridavo.mobility.R;

public class BottomBarFragment extends MyN3BaseFragment {

	RadioButton planTripRdioBtn;
	RadioButton myTripsRdioBtn;
	RadioButton mapsRdioBtn;
	RadioButton infoRdioBtn;
	RadioButton twitterBtn;
	RadioGroup radioGrp;

	/**
	 * Holds the view id of the last tab pushed; View.NO_ID matches no tab.
	 */
	int mCurrentSelection = View.NO_ID;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		createViewIfNecessary(R.layout.action_navbar_layout, inflater);

		radioGrp = (RadioGroup) mView.findViewById(R.id.navbar_radiogrp);

		planTripRdioBtn = (RadioButton) mView.findViewById(R.id.btn_plantrips);
		planTripRdioBtn.setOnClickListener(this);
		myTripsRdioBtn = (RadioButton) mView.findViewById(R.id.btn_mytrips);
		myTripsRdioBtn.setOnClickListener(this);
		mapsRdioBtn = (RadioButton) mView.findViewById(R.id.btn_maps);
		mapsRdioBtn.setOnClickListener(this);
		infoRdioBtn = (RadioButton) mView.findViewById(R.id.btn_info);
		infoRdioBtn.setOnClickListener(this);
		twitterBtn = (RadioButton) mView.findViewById(R.id.btn_twitter);
		twitterBtn.setOnClickListener(this);

		super.onCreateView(inflater, container, savedInstanceState);
		return mView;
	}

	@Override
	public void onClick(View v) {

		// Clicking the tab already recorded does nothing, so no duplicate fragment is pushed.
		// After toggleView resets the field to View.NO_ID, the next click on any tab pushes.
		if (mCurrentSelection != v.getId()) {
			switch (v.getId()) {
			case R.id.btn_plantrips:
				PlanMyTripFragment planMyTripfragment = new PlanMyTripFragment();
				// Each branch creates a fresh fragment instance, so returning to a tab builds its
				// screen again rather than reusing an earlier one.
				pushView(planMyTripfragment, R.array.slide_horizontal_animation_set, false);
				break;

			case R.id.btn_mytrips:
				MyTripsFragment myTripsfragment = new MyTripsFragment();
				pushView(myTripsfragment, R.array.slide_horizontal_animation_set, false);
				break;

			case R.id.btn_maps:
				MapInfoFragment mapInfofragment = new MapInfoFragment();
				pushView(mapInfofragment, R.array.slide_horizontal_animation_set, false);
				break;

			case R.id.btn_twitter:
				InfoFragment infoFragment = new InfoFragment();
				pushView(infoFragment, R.array.slide_horizontal_animation_set, false);
				break;

			case R.id.btn_info:
				N3RouteInfoFragment n3infoFrag = new N3RouteInfoFragment();
				pushView(n3infoFrag, R.array.slide_horizontal_animation_set, false);
				break;

			default:
				break;
			}

			// The id is recorded even when it matched no case, so only a change of id lets the
			// next click through.
			mCurrentSelection = v.getId();
		}
	}

	private CompoundButton.OnCheckedChangeListener btnNavBarOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (!isChecked) {
				return;
			}
			switch (buttonView.getId()) {
			case R.id.btn_plantrips:
				radioGrp.clearCheck();
				buttonView.setChecked(true);
				break;

			case R.id.btn_mytrips:
				radioGrp.clearCheck();
				buttonView.setChecked(true);
				break;

			case R.id.btn_maps:
				radioGrp.clearCheck();
				buttonView.setChecked(true);
				break;

			case R.id.btn_twitter:
				radioGrp.clearCheck();
				buttonView.setChecked(true);
				break;

			case R.id.btn_info:
				radioGrp.clearCheck();
				buttonView.setChecked(true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * selectedTab is a view id inside mView, and 0 means the tabs are left as they are. For a
	 * non-zero id the group's check is cleared and moved to that button, and mCurrentSelection is
	 * reset so that a later click on that same tab still pushes its fragment. isHide then sets the
	 * bar to GONE, which frees its space, or back to VISIBLE.
	 */
	public void toggleView(boolean isHide, int selectedTab) {
		if (selectedTab != 0) {
			mCurrentSelection = View.NO_ID;
			radioGrp.clearCheck();
			RadioButton btn = (RadioButton) mView.findViewById(selectedTab);
			btn.setChecked(true);
		}
		if (isHide) {
			mView.setVisibility(View.GONE);
		} else {
			mView.setVisibility(View.VISIBLE);
		}
	}
}

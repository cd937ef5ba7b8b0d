/*
 * Drives the app's top bar: its title, the menu and back buttons, and logout. Other code sets the
 * title with setTitleName and shows or removes the two buttons with hideMenuNBackBtn. One click
 * handler also serves menu_profile_btn and menu_logout_btn. Logout clears the stored session
 * values, cookies and social tokens, then opens the login screen.
 */
package com.bridavo.mobility.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Session;
import com.bridavo.mobility.MainActivity;
import com.bridavo.mobility.R;
import com.bridavo.mobility.utils.SharedDataUtils;

import twitter4j.Twitter;

public class TopBarFragment extends MyN3BaseFragment 
{
	Button menuBtn, backBtn;
	TextView titleTxt;
	
	private boolean isMenuVisible = false;
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		createViewIfNecessary(R.layout.topbar_view, inflater);
		super.onCreateView(inflater, container, savedInstanceState);
		
		menuBtn = (Button) mView.findViewById(R.id.top_bar_menu_btn);
		menuBtn.setOnClickListener(this);
		
		backBtn = (Button) mView.findViewById(R.id.topbar_back_btn);
		backBtn.setOnClickListener(this);
		
		titleTxt = (TextView) mView.findViewById(R.id.top_bar_title_txt);
		
		return mView;
	}
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{

		// toggleMenuView is called without reading or changing isMenuVisible.
		case R.id.top_bar_menu_btn:
			 toggleMenuView();
			 break;
			 
		// Goes back first and then closes the menu, so the menu never stays open over the previous
		// screen.
		case R.id.topbar_back_btn:
			 getActivity().onBackPressed();
			 MainActivity.hideMenu();
			 break;
			 
		// The profile and logout ids are not looked up in onCreateView; their clicks reach this
		// handler only if another view registers this fragment as its listener.
		case R.id.menu_profile_btn:
			 UserProfileFragment profFragment = new UserProfileFragment();
			 pushView(profFragment, R.anim.fragment_slide_in_left, false);
			 break;
			 
		case R.id.menu_logout_btn:
			logout();
			break;
			 
		default:	 
			 break;
		}
	}
	
	/**
	 * Logout feature.
	 */
	private void logout()
	{
		// Every session value is overwritten, flags with false and the rest with empty strings,
		// including the trip keys TRIP_DISTANCE, TRIP_DURATION and TripId.
		SharedDataUtils.getInstance().setSharedData("isUserLoggedin", false);
		SharedDataUtils.getInstance().setSharedData("isTwitterLogedIn", false);
		SharedDataUtils.getInstance().setSharedData("isFBLoggedIn", false);
		SharedDataUtils.getInstance().setSharedData("fb_access_token","");
		SharedDataUtils.getInstance().setSharedData("oauth_token", "");
		SharedDataUtils.getInstance().setSharedData("oauth_token_secret","");
		SharedDataUtils.getInstance().setSharedData("UserName","");
		SharedDataUtils.getInstance().setSharedData("UserId","");
		SharedDataUtils.getInstance().setSharedData("Password","");
		SharedDataUtils.getInstance().setSharedData("MemberId","");
		SharedDataUtils.getInstance().setSharedData("FacebookId","");
		SharedDataUtils.getInstance().setSharedData("TRIP_DISTANCE","");
		SharedDataUtils.getInstance().setSharedData("TRIP_DURATION","");
		SharedDataUtils.getInstance().setSharedData("PREF_TWITTER_USERID", "");
		SharedDataUtils.getInstance().setSharedData("TripId", "");
		// createInstance is called before CookieManager is used; removeSessionCookie then drops
		// WebView session cookies.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
		// The Twitter client lives in LoginFragment's static field, so clearing its token here
		// also affects the next login attempt.
		Twitter mTwitter = LoginFragment.twitter;
		if(mTwitter!=null)
		{
			mTwitter.setOAuthAccessToken(null);
		}
		// After the active Facebook session is closed, its cached token is also cleared, so the
		// next start does not reopen it.
		if(Session.getActiveSession()!=null)
		{
			Session.getActiveSession().close();
			Session.getActiveSession().closeAndClearTokenInformation();
		}
		 // Opened only after all values and tokens are cleared, so the login screen sees a
		 // logged-out state.
		 LoginFragment loginFragment = new LoginFragment();
		 pushView(loginFragment, R.anim.fragment_slide_in_left, true);
	}
	
	public void setTitleName(String title)
	{
		titleTxt.setText(title);
	}
	/**
	 * For each button, true makes it VISIBLE and false makes it GONE, so the arguments show a
	 * button rather than hide it.
	 */
	public void hideMenuNBackBtn(boolean isMenuHide, boolean isBackBtnHide)
	{
		if(isMenuHide)
			menuBtn.setVisibility(View.VISIBLE);
		else
			menuBtn.setVisibility(View.GONE);
		
		if(isBackBtnHide)
			backBtn.setVisibility(View.VISIBLE);
		else
			backBtn.setVisibility(View.GONE);
	}
}

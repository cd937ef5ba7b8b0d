/*
 * Shows the side menu with home, profile and logout buttons and routes each to its screen. Logout
 * wipes all stored login and trip values, signs out of web cookies, Twitter and Facebook, then
 * pushes a fresh login screen.
 */
package com.bridavo.mobility.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;

import com.facebook.Session;
import com.bridavo.mobility.R;
import com.bridavo.mobility.utils.SharedDataUtils;

import twitter4j.Twitter;

public class MenuFragment extends MyN3BaseFragment{
	Button logoutBtn, profileBtn, homeBtn;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.createViewIfNecessary(R.layout.menu_layout, inflater);
		// Passing false keeps the bottom bar visible, unlike the login screen, which hides it.
		hideBottomBar( false, 0);
		setTitleBarText("");
		homeBtn = (Button) mView.findViewById(R.id.menu_home_btn);
		homeBtn.setOnClickListener(this);
		profileBtn = (Button) mView.findViewById(R.id.menu_profile_btn);
		profileBtn.setOnClickListener(this);
		logoutBtn = (Button) mView.findViewById(R.id.menu_logout_btn);
		logoutBtn.setOnClickListener(this);
		return mView;
	}
	
	public void toggleSelf(){
		
	}
	@Override
	public void onClick(View v) {
		switch( v.getId()){
		case R.id.menu_home_btn:
		{
			MyTripsFragment myTripsfragment = new MyTripsFragment();
			pushView(myTripsfragment,R.array.slide_horizontal_animation_set, false);
		}
			break;
		case R.id.menu_profile_btn:
		{
			UserProfileFragment profFragment = new UserProfileFragment();
			// Uses a single animation resource where the home button uses the animation set array.
			pushView(profFragment,R.anim.fragment_slide_in_left, false);
		}
			break;
		case R.id.menu_logout_btn:
		{
			logout();
		}
			break;
			
		default:
			break;
		}
	}
	
	private void logout() {
		/*
		 * clear all stored login data
		 */
		SharedDataUtils.getInstance().setSharedData("isUserLoggedin", false);
		SharedDataUtils.getInstance().setSharedData("isTwitterLogedIn", false);
		SharedDataUtils.getInstance().setSharedData("isFBLoggedIn", false);
		SharedDataUtils.getInstance().setSharedData("fb_access_token", "");
		SharedDataUtils.getInstance().setSharedData("oauth_token", "");
		SharedDataUtils.getInstance().setSharedData("oauth_token_secret", "");
		SharedDataUtils.getInstance().setSharedData("UserName", "");
		SharedDataUtils.getInstance().setSharedData("UserId", "");
		SharedDataUtils.getInstance().setSharedData("Password", "");
		SharedDataUtils.getInstance().setSharedData("MemberId", "");
		SharedDataUtils.getInstance().setSharedData("FacebookId", "");
		SharedDataUtils.getInstance().setSharedData("TRIP_DISTANCE", "");
		SharedDataUtils.getInstance().setSharedData("TRIP_DURATION", "");
		SharedDataUtils.getInstance().setSharedData("PREF_TWITTER_USERID", "");
		SharedDataUtils.getInstance().setSharedData("TripId", "");
		
		// The sync manager instance is created before the cookie manager is used;
		// removeSessionCookie then drops cookies that have no expiry.
		CookieSyncManager.createInstance(getActivity());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();

			// Reaches the static client that LoginFragment shares; it is null if Twitter login
			// never ran in this process.
			Twitter mTwitter = LoginFragment.twitter;
			if(mTwitter != null){
				mTwitter.setOAuthAccessToken(null); 
			}
		
		
		// Clearing the token information keeps the next LoginFragment from finding a
		// CREATED_TOKEN_LOADED session and reopening it automatically.
		if (Session.getActiveSession()!=null) {
			Session.getActiveSession().close();
			Session.getActiveSession().closeAndClearTokenInformation();
		}
	

		
		// Every value above is cleared before this push, so the new login screen starts with all
		// flags false.
		LoginFragment loginFragment = new LoginFragment();
		pushView(loginFragment,R.anim.fragment_slide_in_left, true);
	}

}

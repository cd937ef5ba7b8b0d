/*
 * Starts the app: it sets up preferences and the location fix, then shows PlanMyTripFragment as
 * the root screen when any login flag is set, or LoginFragment otherwise. While it is resumed,
 * notify broadcasts become an in-app dialog. A static reference to the live instance lets other
 * screens toggle or hide the menu overlay without holding the activity.
 */
package com.bridavo.mobility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.bridavo.mobility.fragments.IQBasePagerFragment;
import com.bridavo.mobility.fragments.LoginFragment;
import com.bridavo.mobility.fragments.PlanMyTripFragment;
import com.bridavo.mobility.listeners.N3AlarmReceiver;
import com.bridavo.mobility.utils.SharedDataUtils;
import com.vellania.powerlibrary.utils.LocationUtils;

/**
 * The launcher: top bar, content area, bottom bar and the menu over the content.
 */
public class MainActivity extends MyN3BaseFragmentActivity {

	/**
	 * Set in onCreate, and cleared in onDestroy only if it still points to this instance, so a
	 * newer MainActivity created before an older one is destroyed stays reachable. With no live
	 * instance, toggleMenu and hideMenu do nothing.
	 */
	private static MainActivity sInstance;

	/**
	 * Registered only between onResume and onPause, so notify broadcasts reach it only while this
	 * screen is in front. A null toFinish makes OK close just the dialog, leaving this activity
	 * open.
	 */
	private final BroadcastReceiver mNotifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DialogActivity.showInterest(MainActivity.this, intent.getStringExtra("Interest"), null);
			// A broadcast without NOTIFICATION_ID clears id 0.
			N3AlarmReceiver.clearNotification(context, intent.getIntExtra("NOTIFICATION_ID", 0));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preference singleton needs its context and its file name before getInstance is first
		// called below.
		SharedDataUtils.init(getApplicationContext());
		SharedDataUtils.setCurrentPREFName(SharedDataUtils.PREF_NAME);
		// The maps screen reads the fix this starts; asked for there, it would come too late.
		LocationUtils.lockLocation(getApplicationContext());
		sInstance = this;
		setContentView(R.layout.activity_main);
		// Only a fresh start pushes a root screen; after a recreate, the fragment manager restores
		// the fragments that were shown.
		if (savedInstanceState == null) {
			SharedDataUtils prefs = SharedDataUtils.getInstance();
			if (prefs.isUserLoggedIn() || prefs.isFBLoggedIn() || prefs.isTwitterLoggedInAlready()) {
				pushView(new PlanMyTripFragment(), R.array.slide_horizontal_animation_set, true);
			} else {
				pushView(new LoginFragment(), R.array.slide_horizontal_animation_set, true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(mNotifyReceiver, new IntentFilter(getString(R.string.action_notify)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This is paired with the registration in onResume, so the receiver is registered once per
		// resume and removed once per pause.
		unregisterReceiver(mNotifyReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sInstance == this) {
			sInstance = null;
		}
	}

	/**
	 * A new screen closes the menu, which would otherwise cover it.
	 */
	@Override
	public void pushView(IQBasePagerFragment fragment, int animationSet, boolean isRoot) {
		hideMenu();
		super.pushView(fragment, animationSet, isRoot);
	}

	/**
	 * Shows the menu when it is hidden, hides it when shown.
	 */
	public static void toggleMenu() {
		if (sInstance != null) {
			View menu = sInstance.findViewById(R.id.menu_container);
			menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}

	public static void hideMenu() {
		if (sInstance != null) {
			sInstance.findViewById(R.id.menu_container).setVisibility(View.GONE);
		}
	}
}

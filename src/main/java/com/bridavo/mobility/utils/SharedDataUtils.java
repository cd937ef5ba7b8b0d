/*
 * Adds this app's singleton to the library's preferences, along with reads of three login flags
 * and an email format check. MainActivity calls init and setCurrentPREFName with PREF_NAME before
 * getInstance, then reads the flags to pick its first screen.
 */
package com.bridavo.mobility.utils;

import android.util.Patterns;

/**
 * The app's preferences: the library's SharedDataUtils with the login flags the screens read.
 */
public class SharedDataUtils extends com.vellania.powerlibrary.utils.SharedDataUtils {

	public static final String PREF_NAME = "N3Preferences";

	/**
	 * volatile makes the double-checked locking in getInstance hand other threads a fully built
	 * instance.
	 */
	private volatile static SharedDataUtils instance;

	/**
	 * The context and the preference file name must be set first through init and
	 * setCurrentPREFName.
	 */
	public static SharedDataUtils getInstance() {
		if (instance == null) {
			synchronized (SharedDataUtils.class) {
				if (instance == null) {
					instance = new SharedDataUtils();
				}
			}
		}
		return instance;
	}

	public boolean isUserLoggedIn() {
		// These keys are read exactly as spelled here, case included, so any code that writes them
		// must use the same spelling.
		return getSharedDataBoolean("isUserLoggedin");
	}

	public boolean isFBLoggedIn() {
		return getSharedDataBoolean("isFBLoggedIn");
	}

	public boolean isTwitterLoggedInAlready() {
		return getSharedDataBoolean("isTwitterLogedIn");
	}

	public static boolean isValidEmail(String email) {
		// A null email is rejected before matcher is called, since matcher(null) would throw.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}

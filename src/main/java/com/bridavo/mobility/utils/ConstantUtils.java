/*
 * Holds the Twitter consumer credentials, the request codes for the Twitter sign-in and tweets
 * screens, and a RESULT_OK equal to Activity.RESULT_OK for comparing activity results.
 */
package com.bridavo.mobility.utils;

import android.app.Activity;

/**
 * Constants shared by the app's screens.
 */
public class ConstantUtils {

	/**
	 * Placeholders: no real key is known, and the Twitter stand-in takes any.
	 */
	public static final String TWITTER_CONSUMER_KEY = "n3-consumer-key";
	public static final String TWITTER_CONSUMER_SECRET = "n3-consumer-secret";

	/**
	 * Request codes, apart from those the screens use already (101, 102, 105, 106, 108, 109).
	 */
	public static final int TWITTER_SIGN_IN_CODE = 110;
	public static final int TWITTER_TWEETS_CODE = 111;

	/**
	 * Equal to Activity.RESULT_OK, which TwitterSignInActivity sets on its callback.
	 */
	public static final int RESULT_OK = Activity.RESULT_OK;
}

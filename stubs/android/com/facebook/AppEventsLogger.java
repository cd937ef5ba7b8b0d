/*
 * Stand-in for the Facebook SDK 3 sign-in service, written for this project.
 * Logs the app's events to the device log (android.util.Log) instead of sending them.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

	private static final String TAG = "AppEventsLogger";

	private final String mPackageName;

	private AppEventsLogger(Context context) {
		mPackageName = context.getPackageName();
	}

	public static AppEventsLogger newLogger(Context context) {
		return new AppEventsLogger(context);
	}

	public void logEvent(String eventName) {
		Log.i(TAG, mPackageName + ": " + eventName);
	}
}

/*
 * Stand-in for the Facebook SDK 3 sign-in service, written for this project.
 * The stand-in's login screen: it signs the user in at once, answering RESULT_OK to the
 * fragment that Session.openForRead started it from, and finishes.
 */
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK);
		finish();
	}
}

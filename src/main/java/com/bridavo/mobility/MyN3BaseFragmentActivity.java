/*
 * Gives the app's screens a single modal progress dialog, created on first show and reused for
 * each later message. hideActivityIndicator dismisses it, and does nothing if it was never shown.
 */
package com.bridavo.mobility;

import android.app.ProgressDialog;

/**
 * Base activity of the app's screens: shows and hides the activity indicator.
 */
public class MyN3BaseFragmentActivity extends IQFragmentActivity {

	private ProgressDialog mActivityIndicator;

	/**
	 * @param aMessage string resource of the message shown
	 */
	public void showActivityIndicator(int aMessage) {
		if (mActivityIndicator == null) {
			mActivityIndicator = new ProgressDialog(this);
			// Not cancelable, so back cannot dismiss it; only hideActivityIndicator can.
			mActivityIndicator.setCancelable(false);
		}
		mActivityIndicator.setMessage(getString(aMessage));
		mActivityIndicator.show();
	}

	public void hideActivityIndicator() {
		if (mActivityIndicator != null) {
			mActivityIndicator.dismiss();
		}
	}
}

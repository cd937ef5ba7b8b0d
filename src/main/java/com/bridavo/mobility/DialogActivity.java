/*
 * Shows a trip notification's text as a dialog with one button, either in its own activity opened
 * with an "Interest" extra or over a running screen through showInterest. Pressing OK dismisses
 * the dialog and finishes the activity passed in, if any.
 */
package com.bridavo.mobility;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.bridavo.mobility.dialogs.IQAlertDialog;

/**
 * Opened from a trip notification: shows its "Interest" text with one OK button, which closes it.
 */
public class DialogActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Passing this as toFinish makes OK close the whole activity, not just the dialog, so no
		// empty activity is left behind it.
		showInterest(this, getIntent().getStringExtra("Interest"), this);
	}

	/**
	 * Shows a notification's text with one OK button, which closes the dialog and, when given,
	 * finishes toFinish.
	 */
	static void showInterest(Context context, String interest, final Activity toFinish) {
		final IQAlertDialog dialog = new IQAlertDialog(context);
		dialog.setTitle(context.getString(R.string.app_name));
		dialog.setMessage(interest);
		// With the cancel button hidden, the retry button is the only one left, and the listener
		// set below makes it act as OK.
		dialog.hideCancelButton();
		dialog.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (toFinish != null) {
					toFinish.finish();
				}
			}
		});
		dialog.show();
	}
}

package com.bridavo.mobility;

import android.app.Activity;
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
		final IQAlertDialog dialog = new IQAlertDialog(this);
		dialog.setTitle(getString(R.string.app_name));
		dialog.setMessage(getIntent().getStringExtra("Interest"));
		dialog.hideCancelButton();
		dialog.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}
}

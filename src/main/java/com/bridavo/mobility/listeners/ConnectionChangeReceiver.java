/*
 * Receives broadcasts without acting on them: onReceive has an empty body, so each delivery
 * returns at once.
 */
package com.bridavo.mobility.listeners;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ConnectionChangeReceiver extends BroadcastReceiver
{
	ProgressDialog progressDialog;

	@Override
	public void onReceive(Context context, Intent intent)
	{
	}
}

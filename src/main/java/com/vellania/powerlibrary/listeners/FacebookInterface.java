package com.vellania.powerlibrary.listeners;

import org.json.JSONObject;

/**
 * This interface handles callbacks for facebook interactions
 */
public interface FacebookInterface {

	/**
	 * Callback invoked when authorize was a success
	 */
	public void onFacebookAuthorizeSuccess();
	
	/**
	 * Callback invoked when an error has occured during authentication
	 */
	public void onFacebookAuthorizeError();
	
	/**
	 * Callback invoked when user cancels Facebook authentication
	 */
	public void onFacebookAuthorizeCancelled();
	
	/**
	 * Callback invoked when user FB data has been retrieved successfully
	 * @param data
	 */
	public void onFacebookUserDataReceived(JSONObject data);
	
	/**
	 * Callback invoked when facebook sharing is a success
	 */
	public void onFacebookShareFinished();
}

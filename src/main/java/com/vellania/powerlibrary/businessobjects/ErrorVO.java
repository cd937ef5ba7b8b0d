package com.vellania.powerlibrary.businessobjects;

/**
 * This class would be used to provide details regarding error occured in
 * any of request made to server. This object will have error message, error
 * code and the request details.
 */

public class ErrorVO {
	private String mUrl;
	private String mError;

	public String getmError() {
		return mError;
	}

	public String getmUrl() {
		return mUrl;
	}



	/**
	 * DEFAULT MESSAGE
	 */
	private static final String DEFAULT_MESSAGE = "Something is wrong. Please try later.";


	public static final int UNKNOWN_HOST = -10001;
	public static final int NETWORK_UNAVAILABLE = -10002;
	public static final int CONNECTION_TIMEDOUT = -10003;
	public static final int DATA_ERROR = -10004;
	public static final int UNKNOWN_ERROR = -10005;
	public static final int AUTHENTICATION_FAILED = -10006;
	
	

	// Error Message to be returned to Client Application
	private String message = DEFAULT_MESSAGE;

	// Error Code of the Exception
	private int code;

	public ErrorVO() {

	}
	
	/**
	 * ErrorVO Constructor
	 * 
	 * @param code
	 *            Code of the error
	 */
	public ErrorVO(int code) {
		// Only the code is set here. The message keeps the default text, and the url and error
		// detail stay null.
		this.code = code;
	}


	/**
	 * ErrorVO Constructor
	 * 
	 * @param code
	 *            Code of the error
	 * @param message
	 *            Message to view for User
	 */
	public ErrorVO(int code, String message) {
		// A null message replaces the default text, so getMessage can then return null.
		this.code = code;
		this.message = message;
	}
	
	
	
	/**
	 * The error text goes into mError, not message, so getMessage still returns the default text.
	 */
	public ErrorVO(String url, int errorCode, String error) {
		mUrl = url;
		mError = error;
		this.code = errorCode;
	}
	
	/**
	 * With no code given, getCode returns 0, which matches none of the negative constants above.
	 */
	public ErrorVO(String url, String error) {
		mUrl = url;
		mError = error;
	}

	/**
	 * Method to get error message to display to user
	 * 
	 * @return Error message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Method to set Error Message
	 * 
	 * @param message
	 *            Error message to be shown
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Method to get code of the error
	 * 
	 * @return Code (problem) code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * Method to set Code of the error
	 * 
	 * @param code
	 *            Code (problem) code
	 */
	public void setCode(int code) {
		this.code = code;
	}
	
	
	/**
	 * Checks whether the given message is the default error message, ignoring case.
	 * 
	 * @param msg
	 *            Message to check
	 * @return true if it equals the default message
	 */
	public static boolean isDefaultMessage(String msg){
		// A null argument gives false, since equalsIgnoreCase returns false for null.
		return DEFAULT_MESSAGE.equalsIgnoreCase(msg);
	}
	

}

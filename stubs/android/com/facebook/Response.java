/*
 * Stand-in for the Facebook SDK 3 sign-in service, written for this project.
 * What a stand-in Request answers besides its data: the error, when it could not be served.
 */
package com.facebook;

public class Response {

	private final Exception mError;

	Response(Exception error) {
		mError = error;
	}

	/** Why the request failed, or null when it succeeded. */
	public Exception getError() {
		// Gives a plain Exception, unlike the SDK's Response, whose getError gives a
		// FacebookRequestError.
		return mError;
	}
}

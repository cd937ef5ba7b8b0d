/*
 * Stand-in for the Facebook SDK 3 sign-in service, written for this project.
 * The states a stand-in Session goes through: created, opening (login screen shown),
 * opened (signed in with a token) and closed (signed out or sign-in refused).
 */
package com.facebook;

public enum SessionState {
	CREATED,
	/** A created session holding a cached token; the stand-in caches no tokens, so it never gets here. */
	CREATED_TOKEN_LOADED,
	OPENING,
	/**
	 * The SDK also has OPENED_TOKEN_UPDATED, which this stub lacks.
	 */
	OPENED,
	CLOSED_LOGIN_FAILED,
	CLOSED
}

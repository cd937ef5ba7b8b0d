/*
 * Stand-in for the Facebook SDK 3 sign-in service, written for this project.
 * The signed-in user a "me" Request answers.
 */
package com.facebook.model;

/**
 * Only getId here; the SDK's GraphUser extends GraphObject and has name fields.
 */
public interface GraphUser {

	/** The user's id. */
	public String getId();
}

/*
 * Stand-in for the Facebook SDK 3 sign-in service, written for this project.
 * A Session signs the user in through the stand-in's LoginActivity: openForRead starts that
 * activity for a result on the request's fragment; onActivityResult then opens the session
 * with a freshly generated access token (RESULT_OK) or closes it (RESULT_CANCELED) and tells
 * the status callbacks. One session is the active one; it can be saved to and restored from
 * a Bundle with its token and state.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

	/** Request code the stand-in starts its LoginActivity with. */
	public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;

	private static final String KEY_TOKEN = "com.facebook.Session.token";
	private static final String KEY_STATE = "com.facebook.Session.state";

	private static Session sActiveSession;

	private final Context mContext;
	private final List<StatusCallback> mCallbacks = new ArrayList<StatusCallback>();
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;

	/** Told whenever the session's state changes. */
	public interface StatusCallback {
		public void call(Session session, SessionState state, Exception exception);
	}

	/** What openForRead needs: the fragment the login screen answers to, and a callback. */
	public static class OpenRequest {
		private final Fragment mFragment;
		private StatusCallback mCallback;

		public OpenRequest(Fragment fragment) {
			mFragment = fragment;
		}

		public OpenRequest setCallback(StatusCallback callback) {
			mCallback = callback;
			return this;
		}
	}

	public Session(Context context) {
		mContext = context;
	}

	public static Session getActiveSession() {
		return sActiveSession;
	}

	public static void setActiveSession(Session session) {
		sActiveSession = session;
	}

	/**
	 * Creates a new session, makes it the active one and, when allowLoginUI, opens it for
	 * read through the login screen.
	 */
	public static Session openActiveSession(Context context, Fragment fragment,
			boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(context);
		setActiveSession(session);
		// Without allowLoginUI this stub still makes the session active and returns it. The SDK
		// does that only for a session with a cached token and otherwise returns null.
		if (allowLoginUI) {
			session.openForRead(new OpenRequest(fragment).setCallback(callback));
		}
		return session;
	}

	/** Writes the session's token and state into the bundle. */
	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(KEY_TOKEN, session.mAccessToken);
			bundle.putString(KEY_STATE, session.mState.name());
		}
	}

	/**
	 * The session saveSession wrote into the bundle, with the callback added, or null when
	 * the bundle holds none. tokenCache is not used by the stand-in.
	 */
	public static Session restoreSession(Context context, Object tokenCache,
			StatusCallback callback, Bundle bundle) {
		if (bundle == null || bundle.getString(KEY_STATE) == null) {
			return null;
		}
		Session session = new Session(context);
		session.mAccessToken = bundle.getString(KEY_TOKEN);
		session.mState = SessionState.valueOf(bundle.getString(KEY_STATE));
		session.addCallback(callback);
		return session;
	}

	public SessionState getState() {
		return mState;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED;
	}

	public boolean isClosed() {
		return mState == SessionState.CLOSED || mState == SessionState.CLOSED_LOGIN_FAILED;
	}

	/** The token of an opened session, otherwise what it last held (null when cleared). */
	public String getAccessToken() {
		return mAccessToken;
	}

	public void addCallback(StatusCallback callback) {
		if (callback != null && !mCallbacks.contains(callback)) {
			mCallbacks.add(callback);
		}
	}

	public void removeCallback(StatusCallback callback) {
		mCallbacks.remove(callback);
	}

	/** Starts the stand-in's LoginActivity for a result on the request's fragment. */
	public void openForRead(OpenRequest request) {
		// No check on the current state here. The SDK throws UnsupportedOperationException when a
		// session that is already opened or opening is opened again.
		addCallback(request.mCallback);
		setState(SessionState.OPENING, null);
		Intent intent = new Intent(request.mFragment.getActivity(), LoginActivity.class);
		request.mFragment.startActivityForResult(intent, DEFAULT_AUTHORIZE_ACTIVITY_CODE);
	}

	/**
	 * Takes the login screen's answer: RESULT_OK opens the session with a new token, anything
	 * else closes it as failed. Returns false for other request codes, which it leaves alone.
	 */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE || mState != SessionState.OPENING) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			mAccessToken = UUID.randomUUID().toString().replace("-", "");
			setState(SessionState.OPENED, null);
		} else {
			setState(SessionState.CLOSED_LOGIN_FAILED, new Exception("Log in canceled"));
		}
		return true;
	}

	/** Closes the session, keeping its token. */
	public void close() {
		if (!isClosed()) {
			setState(mState == SessionState.OPENING ? SessionState.CLOSED_LOGIN_FAILED
					: SessionState.CLOSED, null);
		}
	}

	/** Closes the session and forgets its token. */
	public void closeAndClearTokenInformation() {
		mAccessToken = null;
		close();
	}

	private void setState(SessionState state, Exception exception) {
		mState = state;
		// Callbacks run at once on the calling thread, unlike the SDK, which posts them through a
		// handler.
		for (StatusCallback callback : new ArrayList<StatusCallback>(mCallbacks)) {
			callback.call(this, state, exception);
		}
	}
}

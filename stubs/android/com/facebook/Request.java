/*
 * Stand-in for the Facebook SDK 3 sign-in service, written for this project.
 * The "me" request: it answers, on the main looper, the signed-in user of an opened session.
 * That user's id is the setting facebook.stub.userId (a system property, "100001" unless set).
 * Without an opened session it answers no user and a Response carrying the error.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

public class Request {

	/** System property naming the id of the stand-in's signed-in user. */
	public static final String USER_ID_PROPERTY = "facebook.stub.userId";

	private final Session mSession;
	private final GraphUserCallback mCallback;

	/** Told the answer of a "me" request. */
	public interface GraphUserCallback {
		public void onCompleted(GraphUser user, Response response);
	}

	private Request(Session session, GraphUserCallback callback) {
		mSession = session;
		mCallback = callback;
	}

	public static Request newMeRequest(Session session, GraphUserCallback callback) {
		return new Request(session, callback);
	}

	/** Answers the request later on the main looper. */
	public void executeAsync() {
		// Returns nothing, unlike the SDK's executeAsync, which returns a RequestAsyncTask.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				execute();
			}
		});
	}

	private void execute() {
		if (mSession == null || !mSession.isOpened()) {
			mCallback.onCompleted(null, new Response(new Exception("Session is not open")));
			return;
		}
		final String userId = System.getProperty(USER_ID_PROPERTY, "100001");
		mCallback.onCompleted(new GraphUser() {
			@Override
			public String getId() {
				return userId;
			}
		}, new Response(null));
	}
}

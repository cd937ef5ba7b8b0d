/*
 * Signs in through the Facebook and Twitter buttons on LoginFragment and checks which member the
 * app then treats as logged in. facebookSignIn catches the login activity that the session starts,
 * builds it, and hands its result back to the main activity; the app then requests the profile and
 * logs in the linked member. plansAndListsATrip proves the login by planning a trip as that
 * member. System properties choose the Facebook user and the Twitter token URLs, so the Facebook
 * one is cleared after each test and the active session is reset before each.
 */
package com.bridavo.mobility.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bridavo.mobility.AppTestBase;
import com.bridavo.mobility.R;
import com.bridavo.mobility.vo.TripsVO;
import com.facebook.LoginActivity;
import com.facebook.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ProviderLoginTest extends AppTestBase {

	/**
	 * The app's toasts are compared whole: UNREGISTERED is shown for a provider user that no
	 * member is linked to, FAILED for a failed sign-in.
	 */
	private static final String UNREGISTERED = "You haven't registered with this credentials yet. Please register and then login.";
	private static final String FAILED = "Check your login credentials, and try again";

	@Before
	public void freshSession() {
		// Clears the static active session so that each test's login button starts a new one.
		Session.setActiveSession(null);
	}

	@After
	public void defaultFacebookUser() {
		// Restores the default Facebook user, since facebookRefusesAnUnlinkedUser sets a fresh
		// one.
		System.clearProperty("facebook.stub.userId");
	}

	/** The seed member linked to the stand-ins' default Facebook and Twitter users, as his own login answers. */
	private static String seedMemberId() throws Exception {
		// Logs in with the seed member's credentials through TripJobsTest.api, so the expected
		// MemberId comes from the server and is not a fixed number.
		return ((JSONObject) TripJobsTest.api("api/Account/Login",
				new JSONObject().put("UserName", "thandi").put("Password", "n3route"))).getString("MemberId");
	}

	/** Answers the login screen the Facebook session started, as the host delivers its result; the profile request then waits on the main looper. */
	private void facebookSignIn() {
		click(R.id.fb_login_btn);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// Masks to the low 16 bits, where FragmentActivity keeps the caller's request code when a
		// fragment starts the activity.
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, login.requestCode & 0xffff);
		// The login activity is built so that it sets its result; receiveResult then delivers that
		// result to the main activity's onActivityResult.
		Activity page = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		shadowOf(activity).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
	}

	/** Plans a trip as the member signed in; My Trips then lists it first. */
	private void plansAndListsATrip() throws Exception {
		PlanMyTripFragment plan = waitForScreen(PlanMyTripFragment.class);
		// A matching MemberId shows that the provider login stored the seed member.
		assertEquals(seedMemberId(), prefs().getSharedDataString("MemberId"));
		waitUntil(() -> plan.locationAdapter != null && plan.vehicleClassSpinr.getAdapter() != null);
		// The destination starts equal to the start location, which Next refuses; position 4 moves
		// it away.
		plan.destinationSpinr.setSelection(4);
		click(R.id.next_btn);
		waitForScreen(UserInterestsFragment.class);
		// Going straight to My Trips skips choosing interests, because Next has already added the
		// trip.
		bottomBar().findViewById(R.id.btn_mytrips).performClick();
		MyTripsFragment trips = waitForScreen(MyTripsFragment.class);
		waitUntil(() -> trips.myTripsListView.getAdapter() != null);
		assertEquals(prefs().getSharedDataInt("TripId"), ((TripsVO) trips.myTripsListView.getAdapter().getItem(0)).getTripId());
	}

	@Test
	public void facebookLogsInTheLinkedSeedMember() throws Exception {
		// UserName is set beforehand and must come through the Facebook login unchanged, as the
		// last assertion checks.
		prefs().setSharedData("UserName", "thandi");
		launch();
		waitForScreen(LoginFragment.class);
		facebookSignIn();
		plansAndListsATrip();
		assertTrue(prefs().isFBLoggedIn());
		assertEquals("100001", prefs().getSharedDataString("FacebookId"));
		assertEquals("thandi", prefs().getSharedDataString("UserName"));
	}

	@Test
	public void facebookRefusesAnUnlinkedUser() throws Exception {
		// nanoTime makes a user id that no member is linked to, so the server refuses it.
		System.setProperty("facebook.stub.userId", "fb" + System.nanoTime());
		launch();
		waitForScreen(LoginFragment.class);
		facebookSignIn();
		waitForToast(UNREGISTERED);
		assertTrue(shown() instanceof LoginFragment);
		assertFalse(prefs().isFBLoggedIn());
	}

	@Test
	public void facebookReportsAFailedProfileRequest() throws Exception {
		launch();
		waitForScreen(LoginFragment.class);
		facebookSignIn();
		// The profile request is still waiting on the main looper, so closing the session now
		// makes that request fail.
		Session.getActiveSession().close();
		waitForToast(FAILED);
		assertFalse(prefs().isFBLoggedIn());
	}

	@Test
	public void twitterLogsInTheLinkedSeedMember() throws Exception {
		launch();
		waitForScreen(LoginFragment.class);
		click(R.id.twetr_login_btn);
		TwitterJobsTest.signIn(activity);
		plansAndListsATrip();
		assertTrue(prefs().isTwitterLoggedInAlready());
		assertEquals(2001L, (long) prefs().getSharedDataLong("PREF_TWITTER_USERID"));
		bottomBar().findViewById(R.id.btn_twitter).performClick();
		InfoFragment info = waitForScreen(InfoFragment.class);
		waitUntil(() -> info.twitterStreamList.getAdapter() != null);
		// With a stored Twitter login, the Twitter tab shows the stream without starting another
		// sign-in activity.
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void twitterReportsAFailedSignIn() throws Exception {
		launch();
		waitForScreen(LoginFragment.class);
		// Only the access-token step is moved to oauth/none here, so the request token and sign-in
		// page still work and the failure comes at the end.
		System.setProperty("twitter4j.oauth.accessTokenURL", server.baseUrl() + "oauth/none");
		click(R.id.twetr_login_btn);
		TwitterJobsTest.signIn(activity);
		waitForToast(FAILED);
		assertTrue(shown() instanceof LoginFragment);
		assertFalse(prefs().isTwitterLoggedInAlready());
		// Clears the recorded toasts so the next wait sees only the toast from the second failure.
		ShadowToast.reset();
		// Now the request-token step fails too, so the click fails before any sign-in activity
		// starts, as the final null check shows.
		System.setProperty("twitter4j.oauth.requestTokenURL", server.baseUrl() + "oauth/none");
		click(R.id.twetr_login_btn);
		waitForToast(FAILED);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}

package com.bridavo.mobility.fragments;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.bridavo.mobility.AppTestBase;
import com.bridavo.mobility.R;
import com.facebook.LoginActivity;
import com.facebook.Session;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class ProviderLoginTest extends AppTestBase {

	private static final String UNREGISTERED = "You haven't registered with this credentials yet. Please register and then login.";

	@Before
	public void freshSession() {
		Session.setActiveSession(null);
	}

	@After
	public void defaultFacebookUser() {
		System.clearProperty("facebook.stub.userId");
	}

	private static JSONObject post(String request, JSONObject body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + request).openConnection();
		http.setDoOutput(true);
		http.setRequestProperty("Content-Type", "application/json");
		http.getOutputStream().write(body.toString().getBytes(UTF_8));
		return new JSONObject(new String(http.getInputStream().readAllBytes(), UTF_8));
	}

	/** A new member with one trip, the provider ids linked to him as RegisterFormFragment links them. */
	private static String linkedMember(String facebookId, String twitterId) throws Exception {
		String name = "provider" + System.nanoTime();
		JSONObject user = post("api/Account/Register",
				new JSONObject().put("UserName", name).put("Password", "pw1").put("ConfirmPassword", "pw1"));
		JSONObject member = post("api/Account/AddMemberDetails", new JSONObject().put("MemberId", 0).put("Name", "Thandi")
				.put("Surname", "Nkosi").put("Mobile", "0820000000").put("Email", name + "@example.org")
				.put("UserId", user.getInt("UserId")).put("UserProfile", user));
		post("api/Account/AddFacebookTwitterDetails", new JSONObject().put("PermissionId", 0).put("FacebookId", facebookId)
				.put("FacebookAccessToken", "token").put("TwitterId", twitterId).put("TwitterToken", "").put("TwitterSecret", "")
				.put("UserId", user.getInt("UserId")).put("MemberId", member.getInt("MemberId")));
		post("api/Planning/AddTrip", new JSONObject().put("TripId", 0).put("TravelDate", "2024-06-01T08:00:00")
				.put("Duration", 2.5).put("Distance", 245).put("MemberId", member.getInt("MemberId"))
				.put("VehicleClassId", 1).put("StartLocationId", 1).put("EndLocationId", 4));
		return member.getString("MemberId");
	}

	/** Answers the login screen the Facebook session started, as the host delivers its result. */
	private void facebookSignIn() {
		click(R.id.fb_login_btn);
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(Session.DEFAULT_AUTHORIZE_ACTIVITY_CODE, login.requestCode & 0xffff);
		Activity page = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		shadowOf(activity).receiveResult(login.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		idle();
	}

	private void plansThenListsOneTrip(String memberId) {
		waitForScreen(PlanMyTripFragment.class);
		assertEquals(memberId, prefs().getSharedDataString("MemberId"));
		bottomBar().findViewById(R.id.btn_mytrips).performClick();
		MyTripsFragment trips = waitForScreen(MyTripsFragment.class);
		waitUntil(() -> trips.myTripsListView.getAdapter() != null);
		assertEquals(1, trips.myTripsListView.getAdapter().getCount());
	}

	@Test
	public void facebookLogsInOnlyALinkedMember() throws Exception {
		String facebookId = "fb" + System.nanoTime();
		System.setProperty("facebook.stub.userId", facebookId);
		launch();
		waitForScreen(LoginFragment.class);
		facebookSignIn();
		waitForToast(UNREGISTERED);
		assertTrue(shown() instanceof LoginFragment);
		String memberId = linkedMember(facebookId, "");
		facebookSignIn();
		plansThenListsOneTrip(memberId);
		assertTrue(prefs().isFBLoggedIn());
		assertEquals(facebookId, prefs().getSharedDataString("FacebookId"));
	}

	@Test
	public void twitterLogsInOnlyALinkedMember() throws Exception {
		launch();
		waitForScreen(LoginFragment.class);
		click(R.id.twetr_login_btn);
		TwitterJobsTest.signIn(activity);
		waitForToast(UNREGISTERED);
		assertTrue(shown() instanceof LoginFragment);
		String memberId = linkedMember("", "2001");
		click(R.id.twetr_login_btn);
		TwitterJobsTest.signIn(activity);
		plansThenListsOneTrip(memberId);
		assertTrue(prefs().isTwitterLoggedInAlready());
		assertEquals(2001L, (long) prefs().getSharedDataLong("PREF_TWITTER_USERID"));
		bottomBar().findViewById(R.id.btn_twitter).performClick();
		InfoFragment info = waitForScreen(InfoFragment.class);
		waitUntil(() -> info.twitterSteamList.getAdapter() != null);
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}
}

/*
 * Plans, lists, summarises, edits and deletes trips through the app's fragments, checking each
 * change against what the server keeps. api is the one HTTP helper. signIn registers a unique
 * member and stores the prefs a login stores; addTrip seeds trips for that member and trips reads
 * them back, so every test calls signIn first. launchPlanned, openMyTrips and openSummary move
 * through the screens in the order the bottom bar and rows allow, each waiting until its screen's
 * adapter has loaded. Some tests point the app at a server, port or proxy that cannot answer, to
 * check that screens stay put and loading dialogs close.
 */
package com.bridavo.mobility.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridavo.mobility.AppTestBase;
import com.bridavo.mobility.R;
import com.bridavo.mobility.utils.GMapV2Direction;
import com.bridavo.mobility.vo.StartLocationVO;
import com.sun.net.httpserver.HttpServer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.w3c.dom.Document;

/**
 * Trip jobs through the app's fragments against the server stand-in: plan, interests, my trips,
 * summary with edit and delete.
 */
public class TripJobsTest extends AppTestBase {

	/**
	 * The counter is shared by all instances; together with nanoTime it keeps user names distinct
	 * across tests on one server.
	 */
	private static final AtomicInteger sUsers = new AtomicInteger();
	/**
	 * mUser and mMemberId are set by signIn and read by addTrip and trips, so those calls must
	 * come after signIn.
	 */
	private String mUser;
	private int mMemberId;

	/** Posts (body given) or gets a request of the app's API on the stand-in; the parsed answer. */
	static Object api(String path, Object body) {
		// A body makes the request a JSON POST; null leaves it a GET. nextValue returns an object,
		// an array or a string, depending on the answer, and callers cast to what they expect.
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return new JSONTokener(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).nextValue();
		} catch (Exception e) {
			// Any failure, including an HTTP error status that makes getInputStream throw, becomes
			// an AssertionError and fails the test.
			throw new AssertionError(e);
		}
	}

	/** Registers a member on the stand-in and stores what LoginFragment stores on a login. */
	void signIn() throws Exception {
		mUser = "trips" + sUsers.incrementAndGet() + "_" + System.nanoTime();
		JSONObject user = (JSONObject) api("api/Account/Register",
				new JSONObject().put("UserName", mUser).put("Password", "pw1").put("ConfirmPassword", "pw1"));
		// The member record also carries the registration answer as UserProfile.
		JSONObject member = (JSONObject) api("api/Account/AddMemberDetails", new JSONObject().put("MemberId", 0)
				.put("Name", "Ann").put("Surname", "Lee").put("Mobile", "0821234567").put("Email", mUser + "@example.com")
				.put("UserId", user.getInt("UserId")).put("UserProfile", user));
		mMemberId = member.getInt("MemberId");
		prefs().setSharedData("isUserLoggedin", true).setSharedData("UserName", mUser).setSharedData("Password", "pw1")
				.setSharedData("MemberId", member.getString("MemberId"));
	}

	/**
	 * Every seeded trip has 8100 s and 245600 m, which the screens show as "2 hours 15 mins" and
	 * "245KM". Interests are posted only when some are given, so an empty array is never sent.
	 */
	int addTrip(int vehicleClass, int start, int end, String date, int... interests) throws Exception {
		int tripId = ((JSONObject) api("api/Planning/AddTrip", new JSONObject().put("TripId", 0).put("TravelDate", date)
				.put("Duration", 8100).put("Distance", 245600).put("MemberId", mMemberId).put("VehicleClassId", vehicleClass)
				.put("StartLocationId", start).put("EndLocationId", end))).getInt("TripId");
		JSONArray items = new JSONArray();
		for (int id : interests)
			items.put(new JSONObject().put("TripId", tripId).put("InterestId", id));
		if (items.length() > 0)
			api("api/Planning/AddTripInterests", items);
		return tripId;
	}

	/** The member's trip entries as the stand-in keeps them. */
	JSONArray trips() {
		// The body is a JSON string built by hand; api sends its toString unchanged.
		return (JSONArray) api("api/Planning/GetUserTrips", "{\"UserName\":\"" + mUser + "\",\"Password\":\"pw1\"}");
	}

	/** Launches the app signed in and waits until Plan My Trip has loaded its lists. */
	PlanMyTripFragment launchPlanned() {
		launch();
		PlanMyTripFragment plan = waitForScreen(PlanMyTripFragment.class);
		// Both adapters are awaited because each list loads separately.
		waitUntil(() -> plan.vehicleClassAdapter != null && plan.locationAdapter != null);
		return plan;
	}

	/** Opens My Trips from the bottom bar and waits until it lists the member's trips. */
	MyTripsFragment openMyTrips() {
		bottomBar().findViewById(R.id.btn_mytrips).performClick();
		MyTripsFragment myTrips = waitForScreen(MyTripsFragment.class);
		waitUntil(() -> myTrips.myTripsListView.getAdapter() != null);
		return myTrips;
	}

	/** Taps a row of My Trips and waits for its summary. */
	TripSummaryFragment openSummary(MyTripsFragment myTrips, int row) {
		ListView list = myTrips.myTripsListView;
		// Clicking the details area of a row built afresh by the adapter opens that trip's
		// summary.
		list.getAdapter().getView(row, null, list).findViewById(R.id.mytrip_details_layout).performClick();
		return waitForScreen(TripSummaryFragment.class);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void plansATrip() throws Exception {
		signIn();
		PlanMyTripFragment plan = launchPlanned();
		assertEquals("20", prefs().getSharedDataString("RADIUS_KM"));
		assertEquals(5, plan.vehicleClassSpinr.getAdapter().getCount());
		// Position 1 is "Class 1"; as saved below, it becomes VehicleClassId 2, one above the
		// position.
		View row = plan.vehicleClassSpinr.getAdapter().getView(1, null, plan.vehicleClassSpinr);
		assertEquals("Class 1", text(row, R.id.vehicle_class_txt));
		assertNotNull(((ImageView) row.findViewById(R.id.vehicle_class_img)).getDrawable());
		assertEquals(11, plan.myLocationSpinr.getAdapter().getCount());

		// Each of the three date fields opens the same app picker.
		for (int id : new int[] {R.id.day_spinner, R.id.month_spinner, R.id.year_spinner}) {
			click(id);
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			assertTrue(picker instanceof com.bridavo.mobility.dialogs.IQDatePickerDialog);
			// The picker opens at the date shown; its month counts from 0.
			assertEquals(plan.daySpinr.getText() + "/" + plan.monthSpinr.getText() + "/" + plan.yearSpinr.getText(),
					String.format("%02d/%02d/%d", picker.getDatePicker().getDayOfMonth(), picker.getDatePicker().getMonth() + 1,
							picker.getDatePicker().getYear()));
			// Month index 2 is the third month, shown as "03".
			picker.updateDate(2026, 2, 7);
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals("07/03/2026", plan.daySpinr.getText() + "/" + plan.monthSpinr.getText() + "/" + plan.yearSpinr.getText());
		}

		click(R.id.next_btn);
		// Start and destination begin equal, so this first Next is refused.
		waitForToast("Start and Destination locations cannot be same.");

		// Saved ids run one above positions: destination 4 saves EndLocationId 5, class 1 saves
		// VehicleClassId 2, and the untouched start at 0 saves StartLocationId 1.
		plan.destinationSpinr.setSelection(4);
		plan.vehicleClassSpinr.setSelection(1);
		click(R.id.next_btn);
		waitForScreen(UserInterestsFragment.class);
		JSONObject trip = trips().getJSONObject(0).getJSONObject("Trip");
		// The test fetches the same directions as the app, so the saved Duration and Distance must
		// equal the values from those directions rather than fixed numbers.
		GMapV2Direction md = new GMapV2Direction();
		Document doc = md.getDocument(latLon(plan.myLocationSpinr), latLon(plan.destinationSpinr), "driving");
		assertNotNull(doc);
		assertEquals(md.getDurationValue(doc), trip.getInt("Duration"));
		assertEquals(md.getDistanceValue(doc), trip.getInt("Distance"));
		assertEquals(md.getDurationText(doc), prefs().getSharedDataString("TRIP_DURATION"));
		assertEquals(md.getDistanceText(doc), prefs().getSharedDataString("TRIP_DISTANCE"));
		assertTrue(trip.getString("TravelDate").startsWith("2026-03-07T"));
		assertEquals(1, trip.getInt("StartLocationId"));
		assertEquals(5, trip.getInt("EndLocationId"));
		assertEquals(2, trip.getInt("VehicleClassId"));
		assertEquals(trip.getInt("TripId"), prefs().getSharedDataInt("TripId"));
	}

	@Test
	public void aPlanOfANewActivityInflatesWithIt() throws Exception {
		signIn();
		launchPlanned();
		controller.pause().stop().destroy();
		PlanMyTripFragment plan = launchPlanned();
		// The plan in the new activity must build its adapter on that activity, not on the
		// destroyed one.
		assertSame(activity, plan.vehicleClassAdapter.context);
	}

	@Test
	public void nextBeforeLocationsStaysOnThePlan() throws Exception {
		signIn();
		// Binding port 0 takes a free port, and closing the socket leaves nothing listening there,
		// so requests to n3.baseUrl are refused.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("n3.baseUrl", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		}
		launch();
		click(R.id.next_btn);
		// The lists never load, so Next leaves Plan My Trip on screen.
		assertTrue(shown() instanceof PlanMyTripFragment);
	}

	@Test
	public void vehicleClassesAnsweredWithAMessageFreeThePlan() throws Exception {
		signIn();
		// The answer is a bare JSON string instead of a list; the test only needs the loading
		// dialog to close. own is stopped in finally so a failed wait does not leave it bound.
		HttpServer own = answering("\"No vehicle classes.\"");
		try {
			launch();
			PlanMyTripFragment plan = waitForScreen(PlanMyTripFragment.class);
			waitUntil(() -> !plan.progressDialog.isShowing());
		} finally {
			own.stop(0);
		}
	}

	@Test
	public void interestsPastTheColoursStartThemAgain() throws Exception {
		JSONArray many = new JSONArray();
		for (int i = 1; i <= 19; i++)
			many.put(new JSONObject().put("InterestId", i).put("Name", "Interest " + i));
		signIn();
		launchPlanned();
		HttpServer own = answering(many.toString());
		try {
			// pushView shows the interests screen directly, without a trip coming from Next.
			activity.pushView(new UserInterestsFragment(), R.array.slide_horizontal_animation_set, false);
			ListView list = waitForScreen(UserInterestsFragment.class).userInterestLv;
			waitUntil(() -> list.getAdapter() != null);
			View row = list.getAdapter().getView(18, null, list);
			assertEquals("Interest 19", text(row, R.id.placesofint_placename_txt));
			// Row 18 takes colour 0, so colours start again from the first once the rows pass the
			// end of color_codes_int.
			assertEquals(android.graphics.Color.parseColor(activity.getResources().getStringArray(R.array.color_codes_int)[0]),
					((ColorDrawable) row.findViewById(R.id.placesofint_colorband_layout).getBackground()).getColor());
		} finally {
			own.stop(0);
		}
	}

	static String latLon(Spinner spinner) {
		StartLocationVO loc = (StartLocationVO) spinner.getSelectedItem();
		// Gives the "lat,lon" form of the selected location, as passed to getDocument.
		return loc.getLatitude() + "," + loc.getLongitude();
	}

	@Test
	public void choosesInterests() throws Exception {
		signIn();
		int tripId = addTrip(1, 1, 5, "2026-03-07T08:00:00+02:00");
		// The interests screen saves its choices under the TripId in prefs, so that value is set
		// by hand here.
		prefs().setSharedData("TripId", tripId);
		launchPlanned();
		activity.pushView(new UserInterestsFragment(), R.array.slide_horizontal_animation_set, false);
		UserInterestsFragment interests = waitForScreen(UserInterestsFragment.class);
		ListView list = interests.userInterestLv;
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		String[] colours = activity.getResources().getStringArray(R.array.color_codes_int);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Accommodation", text(row, R.id.placesofint_placename_txt));
		assertEquals(android.graphics.Color.parseColor(colours[2]),
				((ColorDrawable) row.findViewById(R.id.placesofint_colorband_layout).getBackground()).getColor());
		assertEquals(R.drawable.blue_box, shadowOf(row.findViewById(R.id.placesofint_check_view).getBackground()).getCreatedFromResId());
		View check = row.findViewById(R.id.placesofint_checkbox);
		assertEquals(R.drawable.checkmark_normal, shadowOf(check.getBackground()).getCreatedFromResId());

		click(R.id.user_interests_nxtbtn);
		waitForToast("Please selece atleast one Point of Interest.");
		// Clicking the same row again clears the check, so selection toggles.
		list.performItemClick(row, 2, 2);
		assertEquals(R.drawable.checkmark_selected, shadowOf(check.getBackground()).getCreatedFromResId());
		list.performItemClick(row, 2, 2);
		assertEquals(R.drawable.checkmark_normal, shadowOf(check.getBackground()).getCreatedFromResId());
		// Rows 0 and 3 stay chosen, and the server returns them in that order as Fuel and Medical.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
		click(R.id.user_interests_nxtbtn);
		waitForScreen(MyTripsFragment.class);
		JSONArray saved = (JSONArray) api("api/Planning/GetTripInterests?tripId=" + tripId, null);
		assertEquals(2, saved.length());
		assertEquals("Fuel", saved.getJSONObject(0).getJSONObject("Interest").getString("Name"));
		assertEquals("Medical", saved.getJSONObject(1).getJSONObject("Interest").getString("Name"));
	}

	@Test
	public void listsMyTrips() throws Exception {
		signIn();
		addTrip(1, 1, 5, "2026-03-07T08:00:00+02:00");
		addTrip(2, 2, 11, "2026-12-24T08:00:00+02:00");
		launchPlanned();
		ListView list = openMyTrips().myTripsListView;
		assertEquals(2, list.getAdapter().getCount());
		// The trip added second, which has the later travel date, is row 0.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("Heidelberg", text(newest, R.id.mytrip_from_txt));
		assertEquals("Durban", text(newest, R.id.mytrip_dest_txt));
		// 245600 m shows as 245, with the remaining metres dropped.
		assertEquals("245KM", text(newest, R.id.mytrip_km_txt));
		assertEquals("2 hours 15 mins", text(newest, R.id.mytrip_duration_txt));
		assertEquals("Dec 24, 2026", text(newest, R.id.mytrip_date_txt));
		// Class 1 pays at De Hoek, Wilge, Tugela, Mooi and Mariannhill.
		assertEquals("R392", text(newest, R.id.mytrip_tollcharge_txt));
		View older = list.getAdapter().getView(1, null, list);
		assertEquals("Johannesburg", text(older, R.id.mytrip_from_txt));
		// Light vehicles pay at De Hoek and Wilge.
		assertEquals("R87", text(older, R.id.mytrip_tollcharge_txt));
	}

	@Test
	public void summarisesEditsAndDeletesATrip() throws Exception {
		signIn();
		addTrip(1, 1, 5, "2026-03-07T08:00:00+02:00", 1, 2);
		int second = addTrip(3, 2, 8, "2026-04-09T08:00:00+02:00");
		PlanMyTripFragment plan = launchPlanned();
		MyTripsFragment myTrips = openMyTrips();
		// Row 1 is the first trip added, the one with interests 1 and 2.
		TripSummaryFragment summary = openSummary(myTrips, 1);
		// A screen that is left lets its loading dialog go.
		assertFalse(attached(plan.progressDialog) || attached(myTrips.progressDialog));
		View v = summary.getView();
		waitUntil(() -> text(v, R.id.mytrip_summary_interests_txt).length() > 0);
		// Every name is followed by ", ", the last one included.
		assertEquals("Fuel, Food, ", text(v, R.id.mytrip_summary_interests_txt));
		assertEquals("Johannesburg", text(v, R.id.mytrip_summary_from_txt));
		assertEquals("Harrismith", text(v, R.id.mytrip_summary_dest_txt));
		assertEquals("245KM", text(v, R.id.mytrip_summary_km_txt));
		assertEquals("2 hours 15 mins", text(v, R.id.mytrip_summary_duration_txt));
		assertEquals("Mar 07, 2026", text(v, R.id.mytrip_summary_date_txt));
		assertEquals("R87", text(v, R.id.mytrip_summary_tollcharge_txt));

		click(R.id.mytrip_delete_btn);
		MyTripsFragment back = waitForScreen(MyTripsFragment.class);
		assertFalse(attached(summary.progressDialog));
		// The server list is polled because the delete may finish after My Trips is shown again.
		waitUntil(() -> trips().length() == 1);
		assertEquals(second, trips().getJSONObject(0).getJSONObject("Trip").getInt("TripId"));

		openSummary(back, 0);
		click(R.id.mytrip_summary_edit_btn);
		PlanMyTripFragment edit = waitForScreen(PlanMyTripFragment.class);
		waitUntil(() -> edit.locationAdapter != null && edit.vehicleClassAdapter != null);
		// The second trip's ids, start 2, end 8 and class 3, select positions 1, 7 and 2, one
		// below each id.
		assertEquals("09/04/2026", edit.daySpinr.getText() + "/" + edit.monthSpinr.getText() + "/" + edit.yearSpinr.getText());
		assertEquals(1, edit.myLocationSpinr.getSelectedItemPosition());
		assertEquals(7, edit.destinationSpinr.getSelectedItemPosition());
		assertEquals(2, edit.vehicleClassSpinr.getSelectedItemPosition());
		// Position 10 saves EndLocationId 11 on the same TripId; the trip is updated, not added
		// again.
		edit.destinationSpinr.setSelection(10);
		click(R.id.next_btn);
		waitForScreen(UserInterestsFragment.class);
		JSONObject trip = trips().getJSONObject(0).getJSONObject("Trip");
		assertEquals(second, trip.getInt("TripId"));
		assertEquals(11, trip.getInt("EndLocationId"));
		assertEquals(second, prefs().getSharedDataInt("TripId"));

		// Deleting the last trip leaves no row behind.
		openSummary(openMyTrips(), 0);
		click(R.id.mytrip_delete_btn);
		waitForToast("There are no trips created by you.");
		assertEquals(0, trips().length());
		assertEquals(0, waitForScreen(MyTripsFragment.class).myTripsListView.getCount());
	}

	@Test
	public void myTripsWithNoTripsOrARefusedLogin() throws Exception {
		signIn();
		launchPlanned();
		bottomBar().findViewById(R.id.btn_mytrips).performClick();
		waitForToast("There are no trips created by you.");
		// With a wrong stored password the server refuses the trips request; the screen stays and
		// shows the server's message, trailing newline included.
		prefs().setSharedData("Password", "changed");
		bottomBar().findViewById(R.id.btn_mytrips).performClick();
		waitForToast("Not authorized to use the resource.\n");
		assertTrue(shown() instanceof MyTripsFragment);
	}

	@Test
	public void nextWithoutDirectionsAddsNoTrip() throws Exception {
		signIn();
		PlanMyTripFragment plan = launchPlanned();
		// The same closed-port approach, used here as the proxy port for the directions request.
		try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		plan.destinationSpinr.setSelection(3);
		click(R.id.next_btn);
		// Without directions the dialog closes, no trip is saved, and Plan My Trip stays shown.
		waitUntil(() -> !plan.progressDialog.isShowing());
		assertEquals(0, trips().length());
		assertTrue(shown() instanceof PlanMyTripFragment);
	}

	@Test
	public void deleteOfAVanishedTripKeepsTheSummary() throws Exception {
		signIn();
		int tripId = addTrip(1, 1, 5, "2026-03-07T08:00:00+02:00");
		launchPlanned();
		openSummary(openMyTrips(), 0);
		// Deleting the trip on the server first makes the app's own delete fail, so the summary
		// stays and reports an error.
		api("api/Planning/DeleteTrip", "{\"TripId\":" + tripId + "}");
		click(R.id.mytrip_delete_btn);
		waitForToast("Server error! Please check your internet connection.");
		assertTrue(shown() instanceof TripSummaryFragment);
	}
}

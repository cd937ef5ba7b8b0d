/*
 * Drives the map, trip-preview and point-of-interest screens through the launched activity, after
 * putting trip data on the test server over HTTP. launchWithTrip registers a member, adds one trip
 * with one interest through post, stores the login in prefs, then calls launchAtLadysmith. That
 * method shows Plan My Trip and then feeds a single GPS fix through the shadow LocationManager.
 * openTrip and map walk from My Trips to MapInfoFragment and reach its GoogleMap, where marker
 * finds markers by title. Each test registers a user name of its own, so only its own trip is in
 * row 0 of My Trips.
 */
package com.bridavo.mobility.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bridavo.mobility.AppTestBase;
import com.bridavo.mobility.DialogActivity;
import com.bridavo.mobility.R;
import com.bridavo.mobility.dialogs.IQAlertDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.vellania.powerlibrary.utils.LocationUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The maps screen, points of interest and trip notifications, reached as the app reaches them.
 * The current location is Ladysmith; the trip runs Johannesburg-Durban for vehicle class 2 with the
 * interest Tourist Attractions, whose points are the Ladysmith Siege Museum (near), Sterkfontein
 * Dam and Howick Falls (farther than RADIUS_KM).
 */
public class MapJobsTest extends AppTestBase {

	private static final String MUSEUM = "Ladysmith Siege Museum";

	/** LocationUtils is a singleton: it would keep an earlier test's LocationManager and timer. */
	@Before
	@After
	public void releaseLocation() {
		// This runs before each test as well as after, so a lock left by a test outside this class
		// is released too.
		LocationUtils.releaseLock();
	}

	/**
	 * Posts body as JSON and reads the whole answer. Only an answer starting with "{" is parsed;
	 * any other answer gives null, so callers chain getInt only on calls that answer with an
	 * object.
	 */
	private static JSONObject post(String path, Object body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(body.toString().getBytes("UTF-8"));
		// The "\\A" delimiter matches only at the start of input, so next() returns the whole body
		// as one token; an empty body would make next() throw.
		String answer = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return answer.startsWith("{") ? new JSONObject(answer) : null;
	}

	/** A logged-in user with one trip on the stand-in; the app started and given a fix at Ladysmith. */
	private void launchWithTrip(String user) throws Exception {
		// Each call feeds the next: the UserId from registration links the member, the MemberId
		// owns the trip, and the TripId carries the interest.
		int userId = post("api/Account/Register", new JSONObject().put("UserName", user)
				.put("Password", "pw1").put("ConfirmPassword", "pw1")).getInt("UserId");
		int memberId = post("api/Account/AddMemberDetails", new JSONObject().put("MemberId", 0)
				.put("Name", "Ann").put("Surname", "Lee").put("Mobile", "0821234567")
				.put("Email", user + "@example.com").put("UserId", userId)).getInt("MemberId");
		// Duration is in seconds and Distance in metres. 23400 s is 6.5 h, shown as "6 hours 30
		// mins", and 600500 m shows as "600 KM" with the extra 500 m dropped. Location ids 1 and
		// 11 are the Johannesburg and Durban ends that the preview marks.
		int tripId = post("api/Planning/AddTrip", new JSONObject().put("TripId", 0)
				.put("TravelDate", "2030-05-01T08:00:00").put("Duration", 23400).put("Distance", 600500)
				.put("MemberId", memberId).put("VehicleClassId", 2).put("StartLocationId", 1)
				.put("EndLocationId", 11)).getInt("TripId");
		// Interest 6 is the one whose three points the preview marks; this result is not read, so
		// post may return null here.
		post("api/Planning/AddTripInterests", new JSONArray().put(new JSONObject().put("TripId", tripId)
				.put("InterestId", 6)));
		// RADIUS_KM "20" is what leaves only the museum in range for the notification test.
		prefs().setSharedData("isUserLoggedin", true).setSharedData("MemberId", "" + memberId)
				.setSharedData("UserName", user).setSharedData("Password", "pw1")
				.setSharedData("RADIUS_KM", "20");
		launchAtLadysmith();
	}

	private void launchAtLadysmith() {
		launch();
		waitForScreen(PlanMyTripFragment.class);
		// The fix is given only once Plan My Trip is shown, and idle() runs the main looper so the
		// app receives it before the caller goes on.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(-28.5539);
		fix.setLongitude(29.7784);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
	}

	/** My Trips tab, then the trip's row: its summary, or its Start button when rowButton is set. */
	private void openTrip(int rowButton) {
		click(R.id.btn_mytrips);
		ListView list = (ListView) waitForScreen(MyTripsFragment.class).getView().findViewById(R.id.mytrips_listview);
		waitUntil(() -> list.getAdapter() != null);
		// Builds row 0 afresh from the adapter instead of using a laid-out child, then clicks the
		// child with rowButton's id; the user has one trip, so row 0 is that trip.
		list.getAdapter().getView(0, null, list).findViewById(rowButton).performClick();
		idle();
	}

	private GoogleMap map() {
		MapInfoFragment screen = waitForScreen(MapInfoFragment.class);
		// The map sits in a SupportMapFragment nested in MapInfoFragment's child fragment manager,
		// so it is looked up there and not in the activity.
		return ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(R.id.map_container)).getMap();
	}

	private static Marker marker(GoogleMap map, String title) {
		for (Marker m : map.getMarkers())
			if (title.equals(m.getTitle()))
				return m;
		// The error names the missing title, which lets a bare call serve as an assertion that the
		// marker exists.
		throw new AssertionError("no marker " + title);
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mapsTabShowsTheCurrentLocation() {
		// Only the login flag is set and no trip exists, so the map is centred on the fix and
		// shows no markers.
		prefs().setSharedData("isUserLoggedin", true);
		launchAtLadysmith();
		click(R.id.btn_maps);
		GoogleMap map = map();
		assertTrue(((RadioButton) activity.findViewById(R.id.btn_maps)).isChecked());
		assertEquals(activity.getString(R.string.map_info_title), titleText());
		assertEquals(new LatLng(-28.5539, 29.7784), map.getCameraPosition().target);
		assertTrue(map.getMarkers().isEmpty());
	}

	@Test
	public void previewShowsRouteTollsAndPoints() throws Exception {
		launchWithTrip("mapPreview");
		openTrip(R.id.mytrip_details_layout);
		waitForScreen(TripSummaryFragment.class);
		click(R.id.mytrip_summary_preview_btn);
		GoogleMap map = map();
		// Ten markers: the two route ends, five toll plazas and three points of interest; the
		// single polyline is the route.
		waitUntil(() -> map.getMarkers().size() == 2 + 5 + 3 && map.getPolylines().size() == 1);
		assertEquals(new LatLng(-26.2041, 28.0473), marker(map, "Johannesburg").getPosition());
		assertEquals(new LatLng(-29.8587, 31.0218), marker(map, "Durban").getPosition());
		List<LatLng> route = map.getPolylines().get(0).getPoints();
		// The route starts at Johannesburg's latitude and ends at Durban's longitude, each within
		// 1e-5 degrees.
		assertEquals(-26.2041, route.get(0).latitude, 1e-5);
		assertEquals(31.0218, route.get(route.size() - 1).longitude, 1e-5);
		assertEquals("Distance: 600 KM", text(R.id.map_info_distance_txt));
		assertEquals("Duration: 6 hours 30 mins", text(R.id.map_info_duration_txt));
		// R392 is the sum of the plaza snippets checked below: 86 + 87 + 108 + 94 + 17.
		assertEquals("Toll: R392", text(R.id.map_info_toll_txt));
		String[][] plazas = {{"De Hoek", "R86"}, {"Wilge", "R87"}, {"Tugela", "R108"}, {"Mooi", "R94"},
				{"Mariannhill", "R17"}};
		for (String[] plaza : plazas)
			assertEquals(plaza[1], marker(map, plaza[0]).getSnippet());
		assertEquals("A 95 m waterfall on the Umgeni River, a short detour from the N3.",
				marker(map, "Howick Falls").getSnippet());
		// Bare lookups: marker fails the test if either remaining point is not on the map, though
		// both lie beyond RADIUS_KM.
		marker(map, MUSEUM);
		marker(map, "Sterkfontein Dam Viewpoint");
		// A preview schedules no notifications.
		assertTrue(shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
	}

	@Test
	public void pointInfoWindowOpensItsDetails() throws Exception {
		launchWithTrip("mapPoi");
		openTrip(R.id.mytrip_details_layout);
		waitForScreen(TripSummaryFragment.class);
		click(R.id.mytrip_summary_preview_btn);
		GoogleMap map = map();
		waitUntil(() -> map.getMarkers().size() == 10);
		// clickInfoWindow goes through the map's info-window listener, as a tap on the window
		// would.
		map.clickInfoWindow(marker(map, MUSEUM));
		PoiDetailsFragment details = waitForScreen(PoiDetailsFragment.class);
		assertEquals(MUSEUM, text(R.id.poidetail_poiname_txt));
		assertEquals("The story of the siege of Ladysmith in the old market house.", text(R.id.poidetail_info_txt));
		ImageView image = (ImageView) details.getView().findViewById(R.id.poidetail_image);
		// The image arrives after the screen is shown, so the test waits for a drawable instead of
		// checking at once.
		waitUntil(() -> image.getDrawable() != null);
		activity.onBackPressed();
		idle();
		// Leaving the details screen must take its progress dialog off the window.
		assertFalse(attached(details.progressDialog));
	}

	@Test
	public void startedTripNotifiesOfNearPoints() throws Exception {
		launchWithTrip("mapStart");
		// Start is clicked instead of the summary row; unlike a preview, a started trip schedules
		// alarms.
		openTrip(R.id.mytrip_start_btn);
		GoogleMap map = map();
		waitUntil(() -> map.getMarkers().size() == 10);
		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// Exactly one alarm is expected, because of the three points only the museum lies within
		// the 20 km set by launchWithTrip.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		PendingIntent alarm = shadowOf(alarms).getScheduledAlarms().get(0).operation;
		String text = MUSEUM + " is near: The story of the siege of Ladysmith in the old market house.";
		// The alarm's intent carries the whole notification text in its "Interest" extra: the
		// name, " is near: ", then the point's description.
		assertEquals(text, shadowOf(alarm).getSavedIntent().getStringExtra("Interest"));

		// While MainActivity is shown it tells the text and clears the notification.
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// send() fires the alarm's intent directly; idle() lets the receiver run and open its
		// dialog.
		alarm.send();
		idle();
		IQAlertDialog dialog = (IQAlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(text, dialog.getMessageText().getText().toString());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		dialog.findViewById(R.id.basedialog_ok).performClick();
		assertFalse(dialog.isShowing());

		// Otherwise the notification stays; tapping it opens DialogActivity, whose OK closes it.
		controller.pause();
		// After pause the activity is not in the foreground, so the same alarm posts a
		// notification instead of a dialog.
		alarm.send();
		idle();
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(text, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		notification.contentIntent.send();
		Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), started.getComponent().getClassName());
		// Robolectric only records started activities, so DialogActivity is built here from the
		// captured intent.
		ActivityController<DialogActivity> shown = Robolectric.buildActivity(DialogActivity.class, started).setup();
		IQAlertDialog alert = (IQAlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(text, alert.getMessageText().getText().toString());
		alert.findViewById(R.id.basedialog_ok).performClick();
		assertTrue(shown.get().isFinishing());
	}

	@Test
	public void routeInfoTabShowsTheIndexPage() throws Exception {
		// The route info tab needs no trip, only the login flag.
		prefs().setSharedData("isUserLoggedin", true);
		launch();
		click(R.id.btn_info);
		N3RouteInfoFragment info = waitForScreen(N3RouteInfoFragment.class);
		ShadowWebView web = shadowOf((android.webkit.WebView) info.getView().findViewById(R.id.n3info_webview));
		assertEquals("file:///android_asset/index.html", web.getLastLoadedUrl());
		// Opening the asset checks that the page behind the loaded URL exists in the app's assets.
		assertNotNull(activity.getAssets().open("index.html"));
		assertTrue(((RadioButton) activity.findViewById(R.id.btn_info)).isChecked());
	}
}

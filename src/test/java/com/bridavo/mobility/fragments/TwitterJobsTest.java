/*
 * Robolectric tests that drive the app's Twitter screens end to end against the local StubServer,
 * checking what users see and what the server stores. Most tests launch the activity, reach
 * InfoFragment from the bottom bar, and let signIn play the OAuth page so the fragment receives a
 * verifier and fills its stream list. Report tests then open the tweet dialog with report, may
 * attach a camera photo or a picked image through choosePicture or photo, and read back what the
 * server stored through send as "text:mediaSize". The helpers share the activity, server and
 * preferences of AppTestBase and must be called in order: openStream, then report, then
 * choosePicture or photo, then send.
 */
package com.bridavo.mobility.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridavo.mobility.AppTestBase;
import com.bridavo.mobility.R;
import com.bridavo.mobility.TwitterSignInActivity;
import com.facebook.Session;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class TwitterJobsTest extends AppTestBase {

	@Before
	public void freshSession() {
		// Each test starts with no active Facebook session, so one test's session cannot carry
		// into the next.
		Session.setActiveSession(null);
	}

	/**
	 * Plays the sign-in page the app started, as the host's WebView would: the stand-in's page
	 * answers a redirect, whose target goes to the WebViewClient; the result goes back to the app.
	 */
	static String signIn(Activity host) throws Exception {
		// A one-element array lets the lambda below store what it found, since a lambda may only
		// capture effectively final locals.
		ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
		// getNextStartedActivityForResult removes the entry it returns, so the assignment inside
		// the poll keeps the one it consumed.
		waitUntil(() -> (started[0] = shadowOf(host).getNextStartedActivityForResult()) != null);
		Intent request = started[0].intent;
		assertEquals(TwitterSignInActivity.class.getName(), request.getComponent().getClassName());
		// The sign-in activity is built from the very intent the host started, so it reads the
		// same extras the app put in.
		TwitterSignInActivity page = Robolectric.buildActivity(TwitterSignInActivity.class, request).setup().get();
		// twitter4j takes the page address from its first configuration: ask the stand-in in use.
		String address = request.getStringExtra("urlToOAuth").replaceFirst("^http://[^/]+/", server.baseUrl());
		HttpURLConnection http = (HttpURLConnection) new URL(address).openConnection();
		// With redirects off the 3xx answer stays readable, so its Location header is taken
		// instead of being fetched with its oauth scheme.
		http.setInstanceFollowRedirects(false);
		String callback = http.getHeaderField("Location");
		assertTrue(callback.startsWith("oauth://n3tclogin?"));
		WebView web = (WebView) page.findViewById(R.id.twitter_webview);
		// True means the client handled the callback itself instead of letting the WebView load
		// it, which is also what finishes the page.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
		assertTrue(page.isFinishing());
		Intent result = shadowOf(page).getResultIntent();
		String verifier = result.getStringExtra("verifier");
		assertEquals(callback.contains("denied=") ? "denied" : callback.replaceAll(".*oauth_verifier=", ""), verifier);
		// The result goes back under the same request intent, and idle lets the host's follow-up
		// work run before the verifier is returned.
		shadowOf(host).receiveResult(request, shadowOf(page).getResultCode(), result);
		idle();
		return verifier;
	}

	@Test
	public void deniedSignInShowsDeniedAndGoesNoFurther() throws Exception {
		launch();
		waitForScreen(LoginFragment.class);
		click(R.id.twetr_login_btn);
		// Denial only has to hold while signIn reads the redirect; the finally turns it off even
		// when an assertion fails, so later tests sign in normally.
		server.setTwitterDenied(true);
		try {
			assertEquals("denied", signIn(activity));
		} finally {
			server.setTwitterDenied(false);
		}
		waitForToast(activity.getString(R.string.denied));
		assertTrue(shown() instanceof LoginFragment);
		assertFalse(prefs().isTwitterLoggedInAlready());
	}

	private InfoFragment openStream() throws Exception {
		// With the user already marked as logged in, launch lands on PlanMyTripFragment rather
		// than LoginFragment.
		prefs().setSharedData("isUserLoggedin", true);
		launch();
		waitForScreen(PlanMyTripFragment.class);
		bottomBar().findViewById(R.id.btn_twitter).performClick();
		InfoFragment info = waitForScreen(InfoFragment.class);
		signIn(activity);
		// A non-null adapter is the sign that the timeline has been loaded into the list.
		waitUntil(() -> info.twitterStreamList.getAdapter() != null);
		return info;
	}

	@Test
	public void streamSignsInAndListsN3RouteWithLinks() throws Exception {
		InfoFragment info = openStream();
		assertEquals(activity.getString(R.string.n3_route), titleText());
		assertEquals(3, info.hashTagsList.size());
		assertTrue(prefs().isTwitterLoggedInAlready());
		assertFalse(prefs().getSharedDataString("oauth_token").isEmpty());
		assertFalse(prefs().getSharedDataString("oauth_token_secret").isEmpty());
		ListView list = info.twitterStreamList;
		// Rows are built with getView directly, so their texts can be checked without the list
		// laying them out.
		assertEquals(6, list.getAdapter().getCount());
		String[] ages = new String[6];
		for (int i = 0; i < 6; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals("N3 Route", ((TextView) row.findViewById(R.id.twtr_poster_name)).getText().toString());
			assertEquals("@N3Route", ((TextView) row.findViewById(R.id.twtr_user_name)).getText().toString());
			ages[i] = ((TextView) row.findViewById(R.id.twtr_post_time)).getText().toString();
			TextView text = (TextView) row.findViewById(R.id.twtr_post);
			if (i == 2) {
				assertEquals("Heavy fog on Van Reenen's Pass, please reduce speed. @ArriveAlive #N3Traffic", text.getText().toString());
				assertEquals("[http://twitter.com/ArriveAlive, http://twitter.com/#!/search/%23N3Traffic]",
						Arrays.toString(Arrays.stream(text.getUrls()).map(u -> u.getURL()).toArray()));
			}
		}
		// Ages come from getDateDiff: recent posts show a whole count of one unit, and the oldest
		// row shows an absolute date, so only its shape is checked.
		assertEquals("2 h", ages[2]);
		assertEquals("1 d", ages[3]);
		assertEquals("2 d", ages[4]);
		assertTrue(ages[5], ages[5].matches("on [A-Z][a-z]+ \\d{1,2}, 20\\d\\d"));
		bottomBar().findViewById(R.id.btn_plantrips).performClick();
		waitForScreen(PlanMyTripFragment.class);
		// Leaving the screen must also take down the fragment's progress dialog.
		assertFalse(attached(info.progressDialog));
	}

	@Test
	public void ageIsTruncatedPerUnit() {
		InfoFragment info = new InfoFragment();
		long now = System.currentTimeMillis();
		// Whole units are truncated, not rounded: 90000 ms is 1.5 minutes and shows "1 m".
		assertEquals("45 s", info.getDateDiff(new Date(now - 45000)));
		assertEquals("1 m", info.getDateDiff(new Date(now - 90000)));
		// 7300000 ms is about 2.03 hours, so "2 h"; 49 hours is about 2.04 days, so "2 d".
		assertEquals("2 h", info.getDateDiff(new Date(now - 7300000)));
		assertEquals("2 d", info.getDateDiff(new Date(now - 49L * 3600000)));
		// The deprecated Date constructor counts years from 1900 and months from 0, so (123, 11,
		// 25) is 25 December 2023.
		assertEquals("on December 25, 2023", info.getDateDiff(new Date(123, 11, 25, 12, 0)));
	}

	private AlertDialog report(String text) {
		click(R.id.report_btn);
		// The report button's dialog is the latest alert dialog shown, which is how it is found.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
		return dialog;
	}

	/** Sends the dialog's text and answers what the stand-in stored: its text and media size (-1: none). */
	private String send(AlertDialog dialog) throws Exception {
		// The count taken before the click lets the wait match only the new status, which then
		// sits at index before.
		int before = server.statuses().size();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> server.statuses().size() > before && "Status Updated".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject status = server.statuses().get(before);
		// Clearing toasts keeps the next send from matching this "Status Updated".
		ShadowToast.reset();
		// A status without media has no media_size, so for example "Fog:555" or "Fog:-1".
		return status.getString("text") + ":" + status.optInt("media_size", -1);
	}

	/** Puts a picture of that size into the host's media store (storage removed: its internal table). */
	private Uri picture(String name, int size) throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		Uri row = activity.getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, values);
		// The DATA column holds the file path the media store assigned to the new row.
		Cursor cursor = activity.getContentResolver().query(row, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		cursor.moveToFirst();
		File file = new File(cursor.getString(0));
		file.getParentFile().mkdirs();
		// The file holds size zero bytes, so the size the server stores can be matched exactly.
		Files.write(file.toPath(), new byte[size]);
		return row;
	}

	private Intent choosePicture(AlertDialog dialog, int item) {
		dialog.findViewById(R.id.uploadpic_button).performClick();
		idle();
		// The upload button opens a list dialog; item 0 starts the camera and item 1 the picker,
		// as the tests use them.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
		// The started intent is returned so the test can answer it with receiveResult.
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	@Test
	public void reportNeedsTextAndAttachesPhotoToThatStatusOnly() throws Exception {
		openStream();
		// nanoTime keeps the text unique across runs, so only the deliberate repeat at the end
		// counts as a duplicate.
		String text = "Queue at Mooi plaza " + System.nanoTime();
		AlertDialog dialog = report("");
		TextView counter = (TextView) dialog.findViewById(R.id.tweet_count_txt);
		assertEquals("0", counter.getText().toString());
		// An empty message must be refused with a toast while the dialog stays open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Please enter your message to tweet.");
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText(text);
		assertEquals(String.valueOf(text.length()), counter.getText().toString());
		Intent camera = choosePicture(dialog, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera writes to EXTRA_OUTPUT and returns no data, so the test writes the 777 bytes
		// there itself.
		Files.write(new File(out.getPath()).toPath(), new byte[777]);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.image_thumbnail).getVisibility());
		assertEquals(text + ":777", send(dialog));
		assertFalse(dialog.isShowing());
		// The photo belonged to the first report only, so the second status carries no media.
		assertEquals(text + " again:-1", send(report(text + " again")));
		// Sending the first text again triggers the server's duplicate refusal.
		report(text).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Status update failed due to update limitations. is it a duplicate?");
	}

	@Test
	public void pickedPicturesAreAttached() throws Exception {
		InfoFragment info = openStream();
		String text = "Fog on the pass " + System.nanoTime();
		AlertDialog dialog = report(text);
		Intent picker = choosePicture(dialog, 1);
		assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
		// The documents-provider URI names the media-store row as "image:" plus its id, with the
		// colon encoded as %3A.
		Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A"
				+ picture("picked.jpg", 555).getLastPathSegment());
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(doc));
		idle();
		assertEquals(text + ":555", send(dialog));
		dialog = report(text + " old");
		// A plain media-store URI is delivered straight to the fragment under request code 109,
		// bypassing the chooser.
		info.onActivityResult(109, Activity.RESULT_OK, new Intent().setData(picture("old.jpg", 333)));
		assertEquals(text + " old:333", send(dialog));
	}

	@Test
	public void cancelledCameraOrPickerAttachesNothing() throws Exception {
		openStream();
		String text = "Roadworks at Harrismith " + System.nanoTime();
		AlertDialog dialog = report(text);
		// Cancelled camera and picker results must leave the dialog with no attachment.
		shadowOf(activity).receiveResult(choosePicture(dialog, 0), Activity.RESULT_CANCELED, null);
		shadowOf(activity).receiveResult(choosePicture(dialog, 1), Activity.RESULT_CANCELED, null);
		idle();
		assertEquals(text + ":-1", send(dialog));
	}

	/** A rotation or a restored process brings the open picture choice back as the fragment manager does: by class name. */
	@Test
	public void pictureChoiceCanBeRestored() {
		// Fragment.instantiate throws unless the class is public, static and has a public
		// no-argument constructor.
		Fragment.instantiate(RuntimeEnvironment.getApplication(), InfoFragment.SelectChoiceFragment.class.getName());
	}

	private void photo(AlertDialog dialog, int size) throws Exception {
		Intent camera = choosePicture(dialog, 0);
		// As with the real camera, the picture file is written at EXTRA_OUTPUT before the result
		// is returned.
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[size]);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		idle();
	}

	@Test
	public void picturesNotSentWithTheirReportAreDropped() throws Exception {
		openStream();
		String text = "Slow traffic at Warden " + System.nanoTime();
		AlertDialog dialog = report(text);
		photo(dialog, 777);
		Uri doc = Uri.parse("content://com.android.providers.media.documents/document/image%3A"
				+ picture("picked.jpg", 555).getLastPathSegment());
		// The later pick replaces the 777-byte photo, so 555 bytes are sent.
		shadowOf(activity).receiveResult(choosePicture(dialog, 1), Activity.RESULT_OK, new Intent().setData(doc));
		idle();
		assertEquals(text + ":555", send(dialog));
		assertEquals(text + " later:-1", send(report(text + " later")));
		dialog = report(text + " cancelled");
		photo(dialog, 444);
		// Cancelling the dialog must drop its 444-byte photo as well, so the next report goes
		// without media.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals(text + " at last:-1", send(report(text + " at last")));
	}

	@Test
	public void photoIsNamedAfterItsDateAndTime() throws Exception {
		openStream();
		long now = System.currentTimeMillis();
		Uri out = choosePicture(report(""), 0).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Literal text is quoted, and non-lenient parsing rejects out-of-range fields; the name
		// must lie within 60 s of now.
		SimpleDateFormat name = new SimpleDateFormat("'picture'yyyyMMddHHmmss'.jpg'");
		name.setLenient(false);
		assertTrue(Math.abs(name.parse(out.getLastPathSegment()).getTime() - now) < 60000);
	}

	@Test
	public void failedReportIsNotShownAsSent() throws Exception {
		openStream();
		// A token the server does not know makes the status update fail.
		prefs().setSharedData("oauth_token", "revoked");
		report("Stop and go at Heidelberg " + System.nanoTime()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("Status update failed. Please try again.");
	}

	/** Signed in as N3Route itself (a second stand-in), a sent report is one more tweet of the stream. */
	@Test
	public void sentReportShowsInTheStream() throws Exception {
		// The shared server is kept so the finally can stop the extra one and restore it.
		StubServer shared = server;
		// The property is read only while StubServer.start runs and is cleared right after, so
		// only this server gets it.
		System.setProperty("twitter.stub.userId", "1001");
		server = StubServer.start(0);
		System.clearProperty("twitter.stub.userId");
		try {
			pointAtStandIn();
			InfoFragment info = openStream();
			String text = "Clear to Durban " + System.nanoTime();
			assertEquals(text + ":-1", send(report(text)));
			// Seven rows are the six timeline tweets plus the report just sent.
			waitUntil(() -> info.twitterStreamList.getAdapter().getCount() == 7);
		} finally {
			server.stop();
			server = shared;
		}
	}

	@Test
	public void signInThatCannotStartIsTold() throws Exception {
		// The request-token step is pointed at a path under the server's oauth/ prefix, so sign-in
		// cannot start and the internet-problem toast is expected.
		System.setProperty("twitter4j.oauth.requestTokenURL", server.baseUrl() + "oauth/none");
		prefs().setSharedData("isUserLoggedin", true);
		launch();
		waitForScreen(PlanMyTripFragment.class);
		bottomBar().findViewById(R.id.btn_twitter).performClick();
		waitForToast(activity.getString(R.string.msg_internet_problem));
	}

	@Test
	public void pictureFromOlderPickerLeavesNothingOpen() throws Exception {
		InfoFragment info = openStream();
		report("Mist at Tugela");
		info.onActivityResult(109, Activity.RESULT_OK, new Intent().setData(picture("old.jpg", 333)));
		// Close-guard errors record resources that were never closed; any whose stack passes
		// through onActivityResult fails the test.
		for (Throwable open : ShadowCloseGuard.getErrors())
			assertFalse(open.getMessage(), Arrays.toString(open.getStackTrace()).contains("InfoFragment.onActivityResult"));
	}

	@Test
	public void streamShowsWithoutHashTags() throws Exception {
		prefs().setSharedData("isUserLoggedin", true);
		launch();
		waitForScreen(PlanMyTripFragment.class);
		// Nothing is expected to listen on port 1 of loopback, so the hashtag request fails while
		// the stream must still appear.
		System.setProperty("n3.baseUrl", "http://127.0.0.1:1/");
		bottomBar().findViewById(R.id.btn_twitter).performClick();
		InfoFragment info = waitForScreen(InfoFragment.class);
		signIn(activity);
		waitUntil(() -> info.twitterStreamList.getAdapter() != null);
		// idle lets the list lay out, so a positive child count means rows are actually drawn.
		idle();
		assertTrue(info.twitterStreamList.getChildCount() > 0);
	}
}

/*
 * Tests the library's helpers one at a time under Robolectric, mostly against the application
 * context. The helpers are the value-object pool, session storage, shared data files, date and
 * string wording, files under the app folder and the media store, the auto-complete view's closing
 * callback, and downloads served by a local HTTP server. The shared-data test restores the static
 * current file name when it ends, so later tests see the name they started with.
 */
package com.vellania.powerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

import com.bridavo.mobility.vo.IQVOBase;
import com.bridavo.mobility.vo.IQVOFactory;
import com.vellania.powerlibrary.managers.SessionManager;
import com.vellania.powerlibrary.utils.DateUtils;
import com.vellania.powerlibrary.utils.FileUtils;
import com.vellania.powerlibrary.utils.SharedDataUtils;
import com.vellania.powerlibrary.utils.StringMatcher;
import com.vellania.powerlibrary.utils.StringUtils;
import com.vellania.powerlibrary.views.IQAutoCompleteTextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowInstrumentation;

@RunWith(RobolectricTestRunner.class)
public class LibraryUtilsTest {

	/**
	 * Robolectric's application, used as the context for the preferences and files these tests
	 * touch.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void voPoolHandsBackFreedObjects() {
		// getmInstance gives the factory's shared instance, so objects freed here stay in its pool
		// between calls within the test.
		IQVOFactory factory = IQVOFactory.getmInstance();
		String type = IQVOBase.class.getName();
		IQVOBase vo = factory.getObject(type);
		assertNotNull(vo);
		vo.freeObject();
		// A freed object is handed back, the very same instance, by the next request for its type.
		assertSame(vo, factory.getObject(type));
		// The pool now holds nothing for this type, so this request builds a new object.
		assertNotSame(vo, factory.getObject(type));
		// Freeing vo puts it back in the pool and freePool then empties the pool, so the next
		// request again gets a new object rather than vo.
		vo.freeObject();
		factory.freePool();
		assertNotSame(vo, factory.getObject(type));
	}

	@Test
	public void sessionKeepsTokensAndOutlivesLogoutFlags() {
		// The first save is a Twitter session carrying Facebook token "fb" expiring at 99 and
		// Twitter token "tt" with secret "ts".
		SessionManager.saveUserSession(app, SessionManager.SESSION_TYPE_TWITTER, "s1", "ann", "pw", "fb", 99L, "tt", "ts");
		SessionManager.setTwitterId(app, "2001");
		// The second save is email-type and passes empty tokens, 0 and the secret "other". The
		// asserts below still expect the first save's Facebook and Twitter values to survive,
		// while its password "pw2" replaces "pw".
		SessionManager.saveUserSession(app, SessionManager.SESSION_TYPE_EMAIL, "s2", "ann", "pw2", "", 0L, "", "other");
		assertEquals("fb", SessionManager.getFacebookToken(app));
		assertEquals(99L, SessionManager.getFacebookExpiration(app));
		assertEquals("tt", SessionManager.getTwitterToken(app));
		assertEquals("ts", SessionManager.getTwitterSecret(app));
		assertEquals("pw2", SessionManager.getUserSessionPassword(app));
		assertTrue(SessionManager.isUserSessionValid(app));
		// Clearing ends the session: it is no longer valid, the user name reads null and the
		// Twitter token reads as an empty string. The session type, the previous-login flag and
		// the Twitter id set earlier all remain.
		SessionManager.clearUserSession(app);
		assertFalse(SessionManager.isUserSessionValid(app));
		assertNull(SessionManager.getUserSessionUserName(app));
		assertEquals("", SessionManager.getTwitterToken(app));
		assertEquals(SessionManager.SESSION_TYPE_EMAIL, SessionManager.getUserSessionType(app));
		assertTrue(SessionManager.hasPrevLogin(app));
		assertEquals("2001", SessionManager.getTwitterId(app));
	}

	@Test
	public void sharedDataReadsFromTheCurrentFile() {
		// The current file name is static, so it is saved here and put back in finally to keep the
		// change from leaking into other tests.
		String before = SharedDataUtils.getCurrentPREFName();
		SharedDataUtils.init(app);
		SharedDataUtils.setCurrentPREFName("libA");
		try {
			SharedDataUtils data = SharedDataUtils.getInstance(app, "libA");
			// setSharedData returns the instance, which lets the four writes chain.
			data.setSharedData("i", 5).setSharedData("s", "x").setSharedData("l", 7L).setSharedData("b", true);
			assertEquals(5, data.getSharedDataInt("i"));
			assertEquals("x", data.getSharedDataString("s"));
			assertEquals(7L, (long) data.getSharedDataLong("l"));
			assertTrue(data.getSharedDataBoolean("b"));
			// Reads go through the current file name, not the one given to getInstance. After the
			// switch to "libB" the same instance sees none of the keys and answers the defaults
			// -1, "", -1 and false.
			SharedDataUtils.setCurrentPREFName("libB");
			assertEquals(-1, data.getSharedDataInt("i"));
			assertEquals("", data.getSharedDataString("s"));
			assertEquals(-1L, (long) data.getSharedDataLong("l"));
			assertFalse(data.getSharedDataBoolean("b"));
		} finally {
			SharedDataUtils.setCurrentPREFName(before);
		}
	}

	@Test
	public void dateWording() throws Exception {
		// One fixed "now" makes each case depend only on its gap. 30 s gives "Just now", 90 s "1
		// min", 5 min "5 mins", 90 min "1 hour", 2 h 10 min "2 hours", 25 h "1 day" and 72 h "3
		// days", so counts are whole units rounded down. An empty past time gives "some time".
		String f = "dd/MM/yyyy HH:mm:ss", now = "10/03/2015 12:00:00";
		assertEquals("some time", DateUtils.getTimeDiff(now, "", f));
		assertEquals("Just now", DateUtils.getTimeDiff(now, "10/03/2015 11:59:30", f));
		assertEquals("1 min", DateUtils.getTimeDiff(now, "10/03/2015 11:58:30", f));
		assertEquals("5 mins", DateUtils.getTimeDiff(now, "10/03/2015 11:55:00", f));
		assertEquals("1 hour", DateUtils.getTimeDiff(now, "10/03/2015 10:30:00", f));
		assertEquals("2 hours", DateUtils.getTimeDiff(now, "10/03/2015 09:50:00", f));
		assertEquals("1 day", DateUtils.getTimeDiff(now, "09/03/2015 11:00:00", f));
		assertEquals("3 days", DateUtils.getTimeDiff(now, "07/03/2015 12:00:00", f));
		// The one-argument form measures from the current clock, so the past time is written in
		// DATE_FORMAT 3 hours and 2 minutes back and reads "3 hours".
		Date past = new Date(System.currentTimeMillis() - 3 * 3600000 - 120000);
		assertEquals("3 hours", DateUtils.getTimeDiff(new SimpleDateFormat(DateUtils.DATE_FORMAT).format(past)));
		// getTime picks the clock time out of the full date text and gives an empty string when
		// the text has no time part.
		assertEquals("09:45 PM", DateUtils.getTime("Sat, 07 Mar 2015, 09:45 PM +0200"));
		assertEquals("", DateUtils.getTime("Sat, 07 Mar"));
		// The profile date drops the day's leading zero and names the month in full.
		assertEquals("5-March-1990", DateUtils.getProfileDateText("05-03-1990"));
		assertEquals("7-3-2015", DateUtils.getDateText("Sat, 07 Mar 2015 12:00:00 +0000"));
		// The day-month-year text has no leading zeros, and the test expects the same date, 7
		// March, from both the +0000 and the +0200 text.
		assertEquals("7-3-2015", DateUtils.getDateText("Sat, 07 Mar 2015 12:30:00 +0200"));
		// Month indexes count from zero, as Calendar's do, so March is 2.
		assertEquals(2, DateUtils.getMonthIndexFromDate("05/03/1990", "dd/MM/yyyy"));
		assertEquals("1990-03-05", DateUtils.getDateWithFormat("05/03/1990", "dd/MM/yyyy", "yyyy-MM-dd"));
	}

	@Test
	public void stringRules() {
		Calendar date = Calendar.getInstance();
		// getDate reads day first and accepts both slash and dash separators: 05/03/1990 is in
		// March and 06-04-1991 in April. A dotted date is not understood and gives null.
		date.setTime(StringUtils.getDate("05/03/1990"));
		assertEquals(Calendar.MARCH, date.get(Calendar.MONTH));
		date.setTime(StringUtils.getDate("06-04-1991"));
		assertEquals(Calendar.APRIL, date.get(Calendar.MONTH));
		assertNull(StringUtils.getDate("1990.03.05"));
		// A six-digit hex color gets full alpha, so "#00796B" becomes 0xFF00796B.
		assertEquals(0xFF00796B, StringUtils.getIntColorFromHexColorString("#00796B"));
		// Each double quote is escaped with a backslash.
		assertEquals("say \\\"hi\\\"", StringUtils.getProperSafeString("say \"hi\""));
		// match finds the pattern anywhere in the text. "aab" against "ab" needs the search to
		// restart after the partial match at the first "a" fails. An empty pattern matches; a null
		// text does not.
		assertTrue(StringMatcher.match("Johannesburg", "burg"));
		assertTrue(StringMatcher.match("Durban", "Durban"));
		assertFalse(StringMatcher.match("Durban", "Durbanville"));
		assertTrue(StringMatcher.match("aab", "ab"));
		assertTrue(StringMatcher.match("a", ""));
		assertFalse(StringMatcher.match(null, "a"));
	}

	@Test
	public void filesUnderTheAppFolder() throws Exception {
		FileUtils files = new FileUtils(app);
		String root = app.getFilesDir().getAbsolutePath() + File.separator;
		// Folder paths sit under the files dir and end with a separator. A blank name such as " "
		// gives the files dir itself.
		assertEquals(root + "thumbs" + File.separator, files.getDirectoryWithRootPath("thumbs"));
		assertEquals(root, files.getDirectoryWithRootPath(" "));
		assertFalse(files.exists("thumbs", "a.png"));
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// proceedToSave returns the same path getLocalPath builds for the folder and name. It
		// returns null, saving nothing, when the bitmap is null.
		assertEquals(files.getLocalPath("thumbs", "a.png"), files.proceedToSave("thumbs", "a.png", bitmap));
		assertTrue(files.exists("thumbs", "a.png"));
		assertNull(files.proceedToSave("thumbs", "b.png", null));
		// Copies the asset web/index.html to files/web/copy.html and returns that path; the copied
		// text is expected to contain "N3 Route Info". A missing asset gives null.
		String copy = files.copyFileFromAssetToInternalMemory("web", "index.html", "copy.html");
		assertEquals(root + "web" + File.separator + "copy.html", copy);
		assertTrue(FileUtils.readFileAsString(copy).contains("N3 Route Info"));
		assertNull(files.copyFileFromAssetToInternalMemory("web", "missing.html", "x.html"));

		// A picked image the media store no longer lists has no path.
		Activity activity = Robolectric.setupActivity(Activity.class);
		Uri gone = Uri.parse("content://media/external/images/media/7");
		// A cursor with the DATA column but no rows, as for an image the media store no longer
		// lists.
		RoboCursor none = new RoboCursor();
		none.setColumnNames(Arrays.asList(MediaStore.Images.Media.DATA));
		shadowOf(activity.getContentResolver()).setCursor(gone, none);
		assertNull(FileUtils.getPath(activity, gone));
	}

	@Test
	public void autoCompleteTellsOfClosingOncePerPress() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		IQAutoCompleteTextView view = new IQAutoCompleteTextView(activity);
		activity.setContentView(view);
		final List<String> closed = new ArrayList<String>();
		view.setOnAutoCompleteClosedListener(closed::add);
		// Each key goes through both the pre-IME and the normal dispatch, for down and for up:
		// eight events in all. The listener is still expected to be told only twice, once for Back
		// and once for Enter.
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_ENTER}) {
			for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				view.dispatchKeyEventPreIme(new KeyEvent(action, key));
				view.dispatchKeyEvent(new KeyEvent(action, key));
			}
		}
		assertEquals(2, closed.size());
		// Enter on a suggestion highlighted from the keyboard completes it and closes nothing.
		view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] {"Durban"}));
		view.setText("Dur");
		// Idling lets the filtering of "Dur" deliver its match before the drop-down is shown.
		shadowOf(Looper.getMainLooper()).idle();
		view.showDropDown();
		// Leaving touch mode lets setListSelection highlight the row as keyboard navigation would.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
		shadowOf(Looper.getMainLooper()).idle();
		view.setListSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			view.dispatchKeyEventPreIme(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
			view.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_ENTER));
		}
		assertEquals("Durban", view.getText().toString());
		assertEquals(2, closed.size());
	}

	@Test
	public void downloadKeepsOnlyWholeFiles() throws Exception {
		// Port 0 binds any free port on loopback. Only /route.pdf answers, with 200 and a 3-byte
		// body; every other path gets 404 and no body (-1).
		HttpServer web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		web.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/route.pdf");
			exchange.sendResponseHeaders(found ? 200 : 404, found ? 3 : -1);
			exchange.getResponseBody().write(found ? "pdf".getBytes() : new byte[0]);
			exchange.close();
		});
		web.start();
		try {
			String base = "http://127.0.0.1:" + web.getAddress().getPort() + "/";
			File saved = new File(FileUtils.getDirectoryWithSDCardRootPath("n3"), "route.pdf");
			assertTrue(FileUtils.downloadFileToSDCard(base + "route.pdf", "n3", "route.pdf"));
			assertEquals("pdf", FileUtils.readFileAsString(saved.getPath()));
			// A failed download aimed at the same name returns false and leaves no file there, not
			// even the one saved before.
			assertFalse(FileUtils.downloadFileToSDCard(base + "gone.pdf", "n3", "route.pdf"));
			assertFalse(saved.exists());
		} finally {
			// Stopped in finally with no delay, so the port is freed even when an assert fails.
			web.stop(0);
		}
	}
}

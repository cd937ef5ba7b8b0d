/*
 * Each test's @Before starts StubServer once per JVM in a static field and points the app's base
 * URL, the HTTP proxy and the twitter4j endpoints at it. It also installs a package signature.
 * Subclasses then drive MainActivity through the launch, click and fill helpers. Answers arrive on
 * background threads, so every check that depends on one goes through waitUntil, which keeps
 * running the main looper until a condition holds.
 */
package com.bridavo.mobility;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.bridavo.mobility.utils.SharedDataUtils;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app in Robolectric against the server stand-in, started once in-process on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Static, so it is started by the first test and reused by every later test in the same JVM.
	 */
	protected static StubServer server;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void pointAtStandIn() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		// Reset before every test, which also undoes an answering() override left by an earlier
		// test.
		System.setProperty("n3.baseUrl", base);
		// With the proxy properties set, HttpURLConnection requests to other hosts are handed to
		// the server as their proxy.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		System.setProperty("twitter4j.restBaseURL", base + "twitter/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", base + "oauth/request_token");
		System.setProperty("twitter4j.oauth.accessTokenURL", base + "oauth/access_token");
		System.setProperty("twitter4j.oauth.authorizationURL", base + "oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", base + "oauth/authenticate");
		installSignature();
	}

	/**
	 * Robolectric's PackageInfo has no signatures, where an installed app always has one.
	 */
	public static void installSignature() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo info = pm.getPackageInfo("com.bridavo.mobility", 0);
		// Replacing the package entry through the shadow makes the PackageManager report this
		// signature for the app.
		info.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
		shadowOf(pm).installPackage(info);
	}

	/**
	 * Preferences as MainActivity sets them up, before it is started.
	 */
	protected static SharedDataUtils prefs() {
		SharedDataUtils.init(RuntimeEnvironment.getApplication());
		SharedDataUtils.setCurrentPREFName(SharedDataUtils.PREF_NAME);
		return SharedDataUtils.getInstance();
	}

	/**
	 * Points the app at a server of the test's own that gives every request the same answer, for
	 * answers the stand-in never gives. Stop it when done.
	 */
	protected static HttpServer answering(String body) throws Exception {
		HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		own.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The exact length is declared. An empty body gives 0, which HttpServer takes as
			// chunked, and the response then carries no content.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		own.start();
		// Only the base URL moves; the proxy properties still point at StubServer.
		System.setProperty("n3.baseUrl", "http://127.0.0.1:" + own.getAddress().getPort() + "/");
		return own;
	}

	protected MainActivity launch() {
		// setup runs create, start and resume and makes the activity visible; idle then runs
		// whatever those steps posted.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the condition holds: server answers arrive on other threads.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		// Gives up 20 seconds from now, polling every 20 ms.
		long end = System.currentTimeMillis() + 20000;
		idle();
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Each pass runs the tasks that background threads posted in the meantime, such as
			// delivered server answers.
			idle();
		}
	}

	protected Fragment shown() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected <T extends Fragment> T waitForScreen(Class<T> type) {
		// Waiting on the view too makes sure onCreateView has run, so findViewById on the activity
		// finds the screen's fields.
		waitUntil(() -> type.isInstance(shown()) && shown().getView() != null);
		return type.cast(shown());
	}

	protected void click(int id) {
		View view = activity.findViewById(id);
		view.performClick();
		idle();
	}

	/** Whether the dialog's window is still attached: a hidden one stays, a dismissed one goes. */
	protected static boolean attached(android.app.Dialog dialog) {
		return dialog.getWindow().getDecorView().isAttachedToWindow();
	}

	protected static void waitForToast(String text) {
		// Only the latest toast is compared, so a matching toast already shown before the action
		// ends the wait at once.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected View bottomBar() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.bottomfragment_tab).getView();
	}

	protected String titleText() {
		return ((android.widget.TextView) activity.findViewById(R.id.top_bar_title_txt)).getText().toString();
	}
}

/*
 * Robolectric tests of the library's request engine: its network, host and parse failures, a
 * multipart upload, and login-and-replay on an authentication error. A Loader fragment, attached
 * to a fresh host activity before each test, receives every answer in mResult, and request polls
 * that field. UploadEngine fills the engine's abstract hooks to post to the stub server's Twitter
 * update endpoint; RetryEngine reroutes them to a small local HttpServer to follow the auth retry.
 * accessToken walks the server's OAuth pages to obtain a token the upload can use.
 */
package com.vellania.powerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.support.v4.app.FragmentActivity;

import com.bridavo.mobility.AppTestBase;
import com.bridavo.mobility.server.N3JSONEngine;
import com.vellania.powerlibrary.businessobjects.ErrorVO;
import com.vellania.powerlibrary.businessobjects.IQFileInfo;
import com.vellania.powerlibrary.businessobjects.ResultVO;
import com.vellania.powerlibrary.fragments.LoaderFragment;
import com.vellania.powerlibrary.listeners.UploadListener;
import com.vellania.powerlibrary.server.IQJSONEngine;
import com.vellania.powerlibrary.server.IQServerCallback;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The request engine's error paths and its upload, each answered through a LoaderFragment.
 */
public class IQJSONEngineTest extends AppTestBase {

	/** A loader as a screen would place it: its request goes through the app's engine. */
	public static class Loader extends LoaderFragment {
		/**
		 * Success and error both land here; it stays null until the engine answers, so it must be
		 * reset before reusing the loader.
		 */
		ResultVO mResult;

		@Override
		public void placeRequest(String baseURLEndPoint, String pageParam, HashMap<String, String> query) {
			// startFetch runs the request, and the answer comes back through onAPIResponse or
			// onErrorResponse.
			new N3JSONEngine(getActivity(), this, baseURLEndPoint, pageParam, query, null, false, 0, null, null, null, null).startFetch();
		}

		@Override
		public void onAPIResponse(ResultVO result) {
			mResult = result;
		}

		@Override
		public void onErrorResponse(ResultVO result) {
			mResult = result;
		}
	}

	private Loader loader;

	@Before
	public void addLoader() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		loader = new Loader();
		host.getSupportFragmentManager().beginTransaction().add(loader, "loader").commit();
		// Running pending transactions attaches the loader at once, so getActivity is non-null
		// when a test places a request.
		host.getSupportFragmentManager().executePendingTransactions();
	}

	private ResultVO request(String endPoint, HashMap<String, String> query) {
		loader.placeRequest(endPoint, "parseLocations", query);
		waitUntil(() -> loader.mResult != null);
		return loader.mResult;
	}

	@Test
	public void noNetworkFailsWithoutRequest() {
		ConnectivityManager cm = (ConnectivityManager) loader.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are marked disconnected, so no network type counts as available.
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, State.DISCONNECTED));
		}
		ResultVO result = request("api/Planning/GetLocations", null);
		assertEquals(IQJSONEngine.FAILURE, result.getStatus());
		assertEquals(ErrorVO.NETWORK_UNAVAILABLE, result.getStatusCode());
		assertEquals(loader.getString(R.string.msg_network_not_available), result.getErrorMessage());
	}

	@Test
	public void unknownHostAndBrokenJsonAnswer() throws Exception {
		// clearProperty returns the old value, which the finally puts back; without a proxy the
		// host lookup happens here and fails as an unknown host.
		String proxy = System.clearProperty("http.proxyHost");
		try {
			// Names under .invalid are reserved and never resolve.
			System.setProperty(N3JSONEngine.BASE_URL_PROPERTY, "http://nohost.invalid/");
			ResultVO result = request("api/Planning/GetLocations", null);
			assertEquals(ErrorVO.UNKNOWN_HOST, result.getStatusCode());
			assertEquals(loader.getString(R.string.msg_server_not_found), result.getErrorMessage());
		} finally {
			System.setProperty("http.proxyHost", proxy);
		}
		// An answer cut off mid-object, as a dropped connection leaves it.
		HttpServer cut = answering("[{\"LocationId\": 1, \"Name\": ");
		try {
			// Reset so request waits for the new answer instead of returning the previous one.
			loader.mResult = null;
			ResultVO result = request("api/Planning/GetLocations", null);
			assertEquals(IQJSONEngine.FAILURE, result.getStatus());
			assertEquals(ErrorVO.DATA_ERROR, result.getStatusCode());
		} finally {
			cut.stop(0);
		}
	}

	@Test
	public void uploadPostsFilesAndParams() throws Exception {
		String token = accessToken();
		File picture = File.createTempFile("pic", ".png");
		Files.write(picture.toPath(), new byte[5000]);
		ArrayList<IQFileInfo> files = new ArrayList<IQFileInfo>();
		// The file is sent as the "media[]" part with its MIME type.
		files.add(new IQFileInfo("media[]", picture.getPath(), "image/png"));
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("oauth_token", token);
		UploadEngine engine = new UploadEngine(loader, query, files);
		HashMap<String, String> multipart = new HashMap<String, String>();
		multipart.put("status", "Upload " + token);
		engine.setMultipartParams(multipart);
		final List<Object> heard = new ArrayList<Object>();
		engine.setUploadListener(new UploadListener() {
			public void onUploadProgress(int percentageUploaded) {
				heard.add(percentageUploaded);
			}

			public void onUploadSuccessful() {
				heard.add("done");
			}

			public void onUploadFailed(ErrorVO error) {
				heard.add(error);
			}
		});
		engine.startFetch();
		waitUntil(() -> loader.mResult != null);
		assertEquals(IQJSONEngine.SUCCESS, loader.mResult.getStatus());
		assertEquals("Upload " + token, ((JSONObject) loader.mResult.getData()).getString("text"));
		JSONObject posted = server.statuses().get(server.statuses().size() - 1);
		assertEquals("Upload " + token, posted.getString("text"));
		// The server measured the 5000 bytes written above.
		assertEquals(5000, posted.getInt("media_size"));
		assertTrue(heard.size() > 2);
		// The listener hears progress more than once; the last progress is 100, followed by "done"
		// with no failure.
		assertEquals(100, heard.get(heard.size() - 2));
		assertEquals("done", heard.get(heard.size() - 1));
	}

	/** A stale token: the request meets an auth error, the engine logs in and replays it. */
	@Test
	public void autoLoginReplaysTheRequest() throws Exception {
		final List<String> heard = new Vector<String>();
		HttpServer api = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		api.createContext("/", exchange -> {
			// A request without a query yields the string "null", so contains below is simply
			// false.
			String path = exchange.getRequestURI().getPath(), query = "" + exchange.getRequestURI().getQuery();
			heard.add(exchange.getRequestMethod() + " " + path);
			// /login answers token t1, other paths that are not /data answer a broken "{", and
			// /data answers {"v":7} with token=t1 and an error otherwise.
			String answer = path.equals("/login") ? "{\"token\":\"t1\"}" : !path.equals("/data") ? "{" : query.contains("token=t1") ? "{\"v\":7}" : "{\"error\":1}";
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		api.start();
		try {
			String base = "http://127.0.0.1:" + api.getAddress().getPort() + "/";
			ResultVO result = new RetryEngine(base, "login").getOperationResult();
			assertEquals(IQJSONEngine.SUCCESS, result.getStatus());
			assertEquals("parseData 7", result.getData());
			// The first POST carries token "null" and meets the error, the engine logs in with
			// GET, then replays the POST with t1.
			assertEquals(Arrays.asList("POST /data", "GET /login", "POST /data"), heard);
			// A login that fails (here a broken answer) replays nothing.
			heard.clear();
			result = new RetryEngine(base, "broken").getOperationResult();
			assertEquals(IQJSONEngine.FAILURE, result.getStatus());
			// /broken answers "{", the login fails to parse, and no replay follows.
			assertEquals(Arrays.asList("POST /data", "GET /broken"), heard);
		} finally {
			api.stop(0);
		}
	}

	/** A POST engine that logs in through the given method and sends the token it gets. */
	static class RetryEngine extends UploadEngine {
		final String base, login;
		String token;

		RetryEngine(String base, String login) {
			// No callback is given; the test reads the answer through getOperationResult.
			super(null, new HashMap<String, String>(), null);
			setMethodName("data");
			setParserMethod("parseData");
			setUseUploadFile(false);
			setPostParams(new HashMap<String, String>());
			this.base = base;
			this.login = login;
		}

		public String getBasicUrl() {
			return base;
		}

		/**
		 * Two retries allow one login and one replay.
		 */
		public int getMaxRetriesCount() {
			return 2;
		}

		public void setAuthenticationData(Object authenticationData) {
			token = (String) authenticationData;
		}

		public String getAuthenticationMethod() {
			return login;
		}

		public String getAuthenticationParser() {
			return "parseLogin";
		}

		public HashMap<String, String> getAuthenticationParams() {
			return new HashMap<String, String>();
		}

		public HashMap<String, String> onUpdateAuthorizationParams(HashMap<String, String> params) {
			// Before any login the token is null and is sent as "null", which the server rejects.
			params.put("token", "" + token);
			return params;
		}

		public Object processJSON(JSONObject json) {
			// Marking an authentication error makes the engine log in and replay the request.
			if (json.has("error"))
				return markAndReturnAuthenticationError();
			// The login answer yields its token, the data answer "parseData 7".
			return json.has("token") ? json.optString("token") : getParserMethod() + " " + json.opt("v");
		}
	}

	/** Signs in at the Twitter stand-in as its OAuth pages ask. */
	private static String accessToken() throws Exception {
		String base = server.baseUrl() + "oauth/";
		// Request token, then the verifier from the authenticate page, then the access token in
		// exchange for both.
		String request = field(read(base + "request_token"), "oauth_token");
		String verifier = field(read(base + "authenticate?oauth_token=" + request), "oauth_verifier");
		return field(read(base + "access_token?oauth_token=" + request + "&oauth_verifier=" + verifier), "oauth_token");
	}

	private static String read(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String field(String text, String name) {
		// The value runs up to the next & or <, so it reads query strings and HTML alike; e.g.
		// "oauth_token=abc&x=1" gives "abc".
		Matcher m = Pattern.compile(name + "=([^&<]+)").matcher(text);
		assertTrue(text, m.find());
		return m.group(1);
	}

	/** An engine of the library's upload form, pointed at the Twitter stand-in. */
	static class UploadEngine extends IQJSONEngine {
		UploadEngine(IQServerCallback cb, HashMap<String, String> query, ArrayList<IQFileInfo> files) {
			// The true flag and the file list select the engine's multipart upload.
			super(RuntimeEnvironment.getApplication(), cb, "statuses/update_with_media.json", null, query, null, true, files);
		}

		public String getBasicUrl() {
			return server.baseUrl() + "twitter/1.1/";
		}

		public int getMaxRetriesCount() {
			// No retries, so no login is ever attempted.
			return 0;
		}

		public void setAuthenticationData(Object authenticationData) {
		}

		public String getAuthenticationMethod() {
			return null;
		}

		public String getAuthenticationParser() {
			return null;
		}

		public HashMap<String, String> getAuthenticationParams() {
			return null;
		}

		public HashMap<String, String> onUpdateAuthorizationParams(HashMap<String, String> params) {
			return params;
		}

		/**
		 * Parsed answers are passed through unchanged, so the test can read the JSONObject the
		 * server returned.
		 */
		public Object processJSON(JSONObject json) {
			return json;
		}

		public Object processJSONArray(JSONArray json) {
			return json;
		}

		public Object processStringResponse(String text) {
			return text;
		}
	}
}

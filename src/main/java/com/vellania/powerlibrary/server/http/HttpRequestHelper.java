/*
 * Each public perform method builds an optional HttpComponents entity for the body. open()
 * prepares a connection that has not connected yet, with method, connect timeout, headers and
 * Basic credentials. execute() writes the entity, wraps the status, message and stream in a
 * BasicHttpResponse and hands that to a ResponseHandler. The only shared state is the handler
 * passed to the constructor, which every request uses; the upload path wraps it to report success
 * or failure, and wraps the entity to report progress. Each connection is opened, used and
 * disconnected within one call, so an instance keeps no connection between requests.
 */
package com.vellania.powerlibrary.server.http;

import android.util.Base64;

import com.vellania.powerlibrary.businessobjects.ErrorVO;
import com.vellania.powerlibrary.businessobjects.IQFileInfo;
import com.vellania.powerlibrary.listeners.UploadListener;
import com.vellania.powerlibrary.utils.IQMultipartEntity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sends one HTTP request and returns what the response handler makes of the answer. Bodies and
 * answers are HttpComponents entities; the request itself goes through HttpURLConnection, since
 * the platform's own org.apache.http classes hide parts of HttpClient's transport. The JVM's proxy
 * properties apply (http.proxyHost, http.proxyPort, http.nonProxyHosts). Network failures
 * (UnknownHostException, ConnectTimeoutException, other IOExceptions) are thrown to the caller.
 */
public class HttpRequestHelper {

	/**
	 * Receives the decoded response body, or null when the answer had none, before the handler
	 * returns it.
	 */
	public interface HttpResponseCallback {
		void sendMessage(String message);
	}

	/**
	 * Milliseconds allowed for connecting; past it a ConnectTimeoutException is thrown. Reading
	 * has no time limit.
	 */
	public static final int CONNECTION_TIMEOUT = 30000;
	/**
	 * Used for form and multipart text fields and for Basic credentials, and as the charset for
	 * JSON bodies and for answers that declare none.
	 */
	private static final Charset UTF_8 = Charset.forName("UTF-8");

	/**
	 * Set once; every perform method hands the answer to it, and the upload path calls it from
	 * inside its own wrapping handler.
	 */
	private ResponseHandler<String> mResponseHandler;

	public HttpRequestHelper(ResponseHandler<String> responseHandler) {
		mResponseHandler = responseHandler;
	}

	/**
	 * The handler returns the body whatever the status code (null when there is none) and passes
	 * it to the callback first, if one is given.
	 */
	public static ResponseHandler<String> getResponseHandlerInstance(final HttpResponseCallback callback) {
		return new ResponseHandler<String>() {
			@Override
			public String handleResponse(HttpResponse response) throws IOException {
				HttpEntity entity = response.getEntity();
				// UTF-8 is only the fallback: a charset named in the answer's Content-Type takes
				// precedence. An entity with empty content gives an empty string, not null.
				String body = (entity != null) ? EntityUtils.toString(entity, UTF_8) : null;
				if (callback != null)
					callback.sendMessage(body);
				return body;
			}
		};
	}

	/**
	 * A GET carries no body, so the JSON object is not sent.
	 */
	public String performGet(String url, String user, String password, HashMap<String, String> headers, JSONObject jsonObject) throws IOException {
		return execute(open(url, "GET", user, password, headers), null, mResponseHandler);
	}

	/**
	 * The JSON object, else the JSON array, is the body, sent as contentType (application/json
	 * when null) in UTF-8. Without either, postParams go as a form.
	 */
	public String performPost(String contentType, String url, String user, String password, HashMap<String, String> headers,
			HashMap<String, String> postParams, JSONObject jsonObject, JSONArray jsonArray) throws IOException {
		HttpEntity entity = null;
		if (jsonObject != null || jsonArray != null) {
			// A charset already in the given type is kept; otherwise UTF-8 is added, so
			// "text/plain" becomes "text/plain; charset=UTF-8".
			ContentType type = ContentType.parse(contentType != null ? contentType : "application/json");
			if (type.getCharset() == null)
				type = type.withCharset(UTF_8);
			// When both are given the object wins and the array is not sent.
			entity = new StringEntity(jsonObject != null ? jsonObject.toString() : jsonArray.toString(), type);
		} else if (postParams != null) {
			// HashMap gives no order, so the form fields may go out in any order. With no JSON and
			// no params the entity stays null and the POST carries no body.
			ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
			for (Map.Entry<String, String> param : postParams.entrySet())
				pairs.add(new BasicNameValuePair(param.getKey(), param.getValue()));
			entity = new UrlEncodedFormEntity(pairs, UTF_8);
		}
		return execute(open(url, "POST", user, password, headers), entity, mResponseHandler);
	}

	/**
	 * Posts the params and files as multipart/form-data. The listener, when given, hears the
	 * progress as a percentage, then success for a 2xx status or failure (with the status code or
	 * the exception's message) before the answer is returned or the exception thrown. It is called
	 * on the thread that runs the request.
	 */
	public String performPostWithUploadFile(String url, HashMap<String, String> multipartParams, ArrayList<IQFileInfo> postFiles,
			final UploadListener uploadListener) throws IOException {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create();
		if (multipartParams != null) {
			// Each text field becomes its own part, marked text/plain in UTF-8.
			for (Map.Entry<String, String> param : multipartParams.entrySet())
				builder.addTextBody(param.getKey(), param.getValue(), ContentType.create("text/plain", UTF_8));
		}
		if (postFiles != null) {
			for (IQFileInfo fileInfo : postFiles) {
				// The file is only opened when the body is written, so a missing path fails inside
				// execute; with a listener, that failure is reported to it.
				File file = new File(fileInfo.getFilePath());
				ContentType type = (fileInfo.getMimeType() != null) ? ContentType.create(fileInfo.getMimeType()) : ContentType.DEFAULT_BINARY;
				// The part's file name is the last path element, so /sdcard/a/b.jpg is sent as
				// b.jpg.
				builder.addBinaryBody(fileInfo.getParamName(), file, type, file.getName());
			}
		}
		final HttpEntity multipart = builder.build();
		// Without a listener there is no progress wrapper and no success or failure call;
		// exceptions reach the caller unreported.
		if (uploadListener == null)
			return execute(open(url, "POST", null, null, null), multipart, mResponseHandler);

		HttpEntity entity = multipart;
		// A negative (unknown) or zero length skips the progress wrapper, which divides by it.
		// With 1000 bytes, 250 written reports 250 * 100 / 1000 = 25.
		if (multipart.getContentLength() > 0) {
			entity = new IQMultipartEntity(multipart, new IQMultipartEntity.ProgressListener() {
				@Override
				public void transferred(long num) {
					uploadListener.onUploadProgress((int) (num * 100 / multipart.getContentLength()));
				}
			});
		}
		try {
			return execute(open(url, "POST", null, null, null), entity, new ResponseHandler<String>() {
				@Override
				public String handleResponse(HttpResponse response) throws IOException {
					// The body is read before the status is judged, so a failed read skips both
					// listener calls here and is reported once by the catch below.
					String body = mResponseHandler.handleResponse(response);
					int status = response.getStatusLine().getStatusCode();
					// Any 2xx counts as success. Any other status is reported with its code and
					// reason phrase, yet the body is still returned rather than thrown.
					if (status >= 200 && status < 300)
						uploadListener.onUploadSuccessful();
					else
						uploadListener.onUploadFailed(new ErrorVO(status, response.getStatusLine().getReasonPhrase()));
					return body;
				}
			});
		} catch (IOException e) {
			// The exception's message goes out with ErrorVO.UNKNOWN_ERROR whatever status may have
			// arrived, and the same exception is then rethrown.
			uploadListener.onUploadFailed(new ErrorVO(ErrorVO.UNKNOWN_ERROR, e.getMessage()));
			throw e;
		}
	}

	/**
	 * Adds the headers and, when a user name is given, Basic authorization.
	 */
	private HttpURLConnection open(String url, String method, String user, String password, HashMap<String, String> headers) throws IOException {
		// openConnection does not connect yet, so the method, timeout and headers set below all
		// apply before anything is sent.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(CONNECTION_TIMEOUT);
		if (headers != null) {
			// addRequestProperty adds to any value already set for the same key.
			for (Map.Entry<String, String> header : headers.entrySet())
				connection.addRequestProperty(header.getKey(), header.getValue());
		}
		// A null or empty user name sends no Authorization header; the password is used only
		// alongside a user name.
		if (user != null && user.length() > 0) {
			byte[] credentials = (user + ":" + password).getBytes(UTF_8);
			// This replaces any Authorization value from headers. For user u and password p, "u:p"
			// becomes "Basic dTpw". NO_WRAP keeps the value on one line with no trailing newline.
			connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP));
		}
		return connection;
	}

	/**
	 * Writes the entity, if any, and hands the answer to the handler.
	 */
	private String execute(HttpURLConnection connection, HttpEntity entity, ResponseHandler<String> handler) throws IOException {
		try {
			if (entity != null) {
				// Only set when there is a body, so a GET or a body-less POST never opens the
				// output stream.
				connection.setDoOutput(true);
				// The entity's type, including any multipart boundary or charset, replaces a
				// Content-Type given in headers.
				if (entity.getContentType() != null)
					connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
				// Not streamed: in streaming mode a 401 answer (wrong credentials) loses its body.
				OutputStream out = connection.getOutputStream();
				try {
					// With no fixed or chunked length set, HttpURLConnection holds the whole body
					// and sends it with the request when the response is first asked for.
					entity.writeTo(out);
				} finally {
					out.close();
				}
			}
			// Asking for the code completes the exchange. An IOException here or while writing
			// still passes through the finally, which disconnects.
			int status = connection.getResponseCode();
			BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, connection.getResponseMessage());
			// Statuses of 400 and up come from the error stream, which may be null when the server
			// sent no body. The response then has no entity, and the default handler returns null.
			InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
			if (in != null) {
				BasicHttpEntity body = new BasicHttpEntity();
				body.setContent(in);
				// getContentLength gives -1 when the length is unknown, and BasicHttpEntity also
				// reads -1 as unknown.
				body.setContentLength(connection.getContentLength());
				body.setContentType(connection.getContentType());
				response.setEntity(body);
			}
			// The handler must read the body inside this call, because the finally disconnects as
			// soon as it returns.
			return handler.handleResponse(response);
		} catch (SocketTimeoutException e) {
			// Only connecting has a time limit, so a timeout here is a connect timeout.
			throw new ConnectTimeoutException(e.getMessage());
		} finally {
			connection.disconnect();
		}
	}
}

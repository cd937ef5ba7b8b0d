/*
 * Plugs the app into the library's IQJSONEngine: it supplies the base URL, turns off the
 * authentication retry path, and converts each answer. JSON objects and arrays go to a static
 * N3JsonParser method found by reflection from the parser name given to the constructor, while a
 * server error object goes to getError. A string answer is unquoted when it is a JSON string.
 * Callers build one engine per request and call startFetch, as MapInfoFragment does.
 */
package com.bridavo.mobility.server;

import android.content.Context;

import com.bridavo.mobility.parser.N3JsonParser;
import com.vellania.powerlibrary.server.IQJSONEngine;
import com.vellania.powerlibrary.server.IQServerCallback;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The app's request engine: sends requests to the N3 server and hands each answer to the
 * N3JsonParser method named by the request.
 */
public class N3JSONEngine extends IQJSONEngine
{
	/**
	 * System property that points the app at its server; no real host is known, so the default is
	 * the server stand-in on this machine.
	 */
	public static final String BASE_URL_PROPERTY = "n3.baseUrl";
	/**
	 * Used when the property is unset. It ends with a slash, while callers' paths such as
	 * "api/Planning/..." start without one.
	 */
	public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8085/";

	public N3JSONEngine(Context context, IQServerCallback cb, String methodName, String parserMethod,
			HashMap<String, String> params, HashMap<String, String> postParams, boolean isPost, int requestType,
			String contentType, String content, JSONObject jsonObject, JSONArray jsonArray)
	{
		super(context, cb, methodName, parserMethod, params, postParams, isPost, requestType, contentType, content,
				jsonObject, jsonArray);
	}

	@Override
	public String getBasicUrl()
	{
		// The property is read on every call rather than stored, so a change takes effect from the
		// next read.
		return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
	}

	/**
	 * The app never signs in through the engine's retry path.
	 */
	@Override
	public int getMaxRetriesCount()
	{
		return 0;
	}

	@Override
	public void setAuthenticationData(Object authenticationData)
	{
		// Not reached: getMaxRetriesCount allows no retry.
	}

	@Override
	public String getAuthenticationMethod()
	{
		return null;
	}

	@Override
	public String getAuthenticationParser()
	{
		return null;
	}

	@Override
	public HashMap<String, String> getAuthenticationParams()
	{
		return null;
	}

	@Override
	public HashMap<String, String> onUpdateAuthorizationParams(HashMap<String, String> existingParams)
	{
		// Parameters pass through unchanged; nothing is added for authorization.
		return existingParams;
	}

	/**
	 * A server error object goes to N3JsonParser.getError; anything else to the request's parser.
	 */
	@Override
	public Object processJSON(JSONObject jsonObject)
	{
		// The error check comes first, so an object carrying EXCEPTION_MESSAGE never reaches the
		// request's parser.
		if (jsonObject.has(N3JsonParser.EXCEPTION_MESSAGE))
		{
			return N3JsonParser.getError(jsonObject);
		}
		return parse(JSONObject.class, jsonObject);
	}

	@Override
	public Object processJSONArray(JSONArray jsonArray)
	{
		return parse(JSONArray.class, jsonArray);
	}

	/**
	 * A quoted JSON string answer comes back as its text, unquoted; any other as it came.
	 */
	@Override
	public Object processStringResponse(String responseString)
	{
		// For example, "  \"Saved\"" yields Saved, while plain text such as OK, or a bare JSON
		// number, is returned unchanged.
		if (!responseString.trim().startsWith("\""))
		{
			return responseString;
		}
		try
		{
			// nextValue reads only the first value, so any text after the closing quote is
			// dropped.
			return new JSONTokener(responseString).nextValue();
		}
		catch (JSONException e)
		{
			// An unclosed quote makes nextValue throw, and the raw text is returned instead.
			return responseString;
		}
	}

	/**
	 * Calls the N3JsonParser method named by the request; the raw JSON when it has none for this
	 * type.
	 */
	private Object parse(Class<?> type, Object json)
	{
		try
		{
			// getMethod finds only a public method whose single parameter is exactly this type, so
			// a parser written for the other JSON type is not found. invoke with a null target
			// works only for static methods.
			Method method = N3JsonParser.class.getMethod(getParserMethod(), type);
			return method.invoke(null, json);
		}
		catch (Exception e)
		{
			// Any failure, whether the method is missing or the parser throws (wrapped as
			// InvocationTargetException), yields the unparsed JSON.
			return json;
		}
	}
}

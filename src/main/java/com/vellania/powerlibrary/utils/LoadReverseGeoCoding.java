package com.vellania.powerlibrary.utils;

import android.os.AsyncTask;

import com.vellania.powerlibrary.parsers.FeedParser;
import com.vellania.powerlibrary.parsers.VellaniaXMLParser;

import java.util.HashMap;

/**
 * Fetches and parses a reverse-geocoding response off the main thread, then reports back to
 * LocationGeocoding.
 */
class LoadReverseGeoCoding extends AsyncTask<String, Void, HashMap<String, String>> {

	/** The geocoding that receives the result. */
	LocationGeocoding geocoding;

	/** The err code. */
	int errCode;

	/**
	 * Instantiates a new reverse geocoding task.
	 * 
	 * @param geocoding
	 *            the geocoding that receives the result
	 */
	public LoadReverseGeoCoding(LocationGeocoding geocoding) {
		this.geocoding = geocoding;
	}

	@Override
	protected void onPreExecute() {
	}

	/**
	 * Parses the reverse geocoding response of the given URL.
	 */
	@Override
	protected HashMap<String, String> doInBackground(String... params) {

		// Only the first parameter, the request URL, is used.
		String url = params[0];

		FeedParser parser = new VellaniaXMLParser(url);

		HashMap<String, String> result = parser.parseReverseGeoCoding();

		// The error code is captured only for a null result; otherwise it stays 0.
		if (result == null) {
			errCode = parser.getErrorCode();
		}

		return result;

	}

	/**
	 * Hands the result back to the geocoding.
	 */
	@Override
	protected void onPostExecute(HashMap<String, String> result) {

		// Runs on the UI thread. The result may be null, in which case errCode describes the
		// failure.
		geocoding.updateResult(result, errCode);

	}
}

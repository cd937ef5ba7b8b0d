/*
 * getDocument fetches one directions answer and checks its status, and the other public methods
 * read that answer. They use only the first leg element, and they match direct children by name,
 * so a step's own duration or distance is never mistaken for the leg's. getDirection joins each
 * step's start, polyline and end points in step order into one list that can be drawn as a map
 * polyline.
 */
package com.bridavo.mobility.utils;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Asks Google's directions service for the route between two "lat,lng" points and reads the
 * route's points and the leg's duration and distance out of its XML answer. Every reader takes a
 * null Document and then gives an empty list, 0 or "".
 */
public class GMapV2Direction {

	private static final String TAG = "GMapV2Direction";

	/**
	 * Returns the DirectionsResponse, or null when the request or its parsing fails or the
	 * answer's status is not OK.
	 */
	public Document getDocument(String fromLatLng, String toLatLng, String mode) {
		// mode is passed through as given, such as "driving" from GetRouteTask.
		String url = "http://maps.googleapis.com/maps/api/directions/xml?origin=" + fromLatLng
				+ "&destination=" + toLatLng + "&sensor=false&units=metric&mode=" + mode;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream throws for an HTTP error status; the catch below logs it, and the
			// method returns null.
			InputStream in = connection.getInputStream();
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			in.close();
			// status is read as a direct child of the root. A missing one reads as "" and fails
			// this check like any other status that is not OK.
			if ("OK".equals(getChildText(doc.getDocumentElement(), "status")))
				return doc;
			Log.e(TAG, "Directions status: " + getChildText(doc.getDocumentElement(), "status"));
		} catch (Exception e) {
			Log.e(TAG, "Directions request failed", e);
		} finally {
			// disconnect runs on every path, including the early return of an OK document.
			if (connection != null)
				connection.disconnect();
		}
		return null;
	}

	/**
	 * The route's points: each step's start, its polyline's points when it has one, and its end.
	 */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		Element leg = (doc == null) ? null : getLeg(doc);
		if (leg == null)
			return points;
		for (Node n = leg.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!"step".equals(n.getNodeName()))
				continue;
			Element step = (Element) n;
			// Start and end are added for every step, so consecutive steps can add the same point
			// twice, once as one step's end and once as the next step's start.
			points.add(getLocation(getChild(step, "start_location")));
			Element polyline = getChild(step, "polyline");
			if (polyline != null)
				points.addAll(decodePolyline(getChildText(polyline, "points")));
			points.add(getLocation(getChild(step, "end_location")));
		}
		return points;
	}

	/** The leg's duration in seconds. */
	public int getDurationValue(Document doc) {
		String value = getLegText(doc, "duration", "value");
		// A missing value gives 0; a value that is not a whole number throws
		// NumberFormatException.
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	/** The leg's distance in metres. */
	public int getDistanceValue(Document doc) {
		String value = getLegText(doc, "distance", "value");
		return value.length() == 0 ? 0 : Integer.parseInt(value);
	}

	public String getDurationText(Document doc) {
		return getLegText(doc, "duration", "text");
	}

	public String getDistanceText(Document doc) {
		return getLegText(doc, "distance", "text");
	}

	private Element getLeg(Document doc) {
		// getElementsByTagName searches the whole document in order, so this is the first leg;
		// item(0) is null when there is none, which the callers check.
		return (Element) doc.getElementsByTagName("leg").item(0);
	}

	/**
	 * The text of the leg's own element (not a step's) named name, field; "" when missing.
	 */
	private String getLegText(Document doc, String name, String field) {
		Element leg = (doc == null) ? null : getLeg(doc);
		Element element = (leg == null) ? null : getChild(leg, name);
		return (element == null) ? "" : getChildText(element, field);
	}

	private Element getChild(Element parent, String name) {
		// Returns the first direct child with that name, without searching deeper. Text nodes such
		// as whitespace never match, since their node name is "#text".
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (name.equals(n.getNodeName()))
				return (Element) n;
		}
		return null;
	}

	private String getChildText(Element parent, String name) {
		Element child = getChild(parent, name);
		// Trimmed, so whitespace around the text in the XML never reaches parseDouble or parseInt.
		return (child == null) ? "" : child.getTextContent().trim();
	}

	private LatLng getLocation(Element location) {
		// A missing lat or lng child reads as "", and parseDouble then throws
		// NumberFormatException.
		return new LatLng(Double.parseDouble(getChildText(location, "lat")),
				Double.parseDouble(getChildText(location, "lng")));
	}

	/**
	 * Decodes Google's encoded polyline: each value is a zig-zag encoded difference to the previous
	 * point in 1e-5 degrees, written in 5-bit chunks offset by 63, 0x20 marking a following chunk.
	 */
	private ArrayList<LatLng> decodePolyline(String encoded) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		int index = 0;
		// Holds the running latitude and longitude in units of 1e-5 degrees. Each decoded value is
		// added to them, so every point is relative to the one before.
		int[] coords = new int[2];
		while (index < encoded.length()) {
			for (int k = 0; k < 2; k++) {
				int b, shift = 0, result = 0;
				do {
					// For example, 'A' (65) gives b = 2, which is below 0x20, so the value ends
					// with result 2; it is even, so the change is +1, or +0.00001 degrees. '@'
					// (64) gives result 1, which is odd, so the change is ~0 = -1.
					b = encoded.charAt(index++) - 63;
					result |= (b & 0x1f) << shift;
					shift += 5;
				} while (b >= 0x20);
				coords[k] += ((result & 1) != 0) ? ~(result >> 1) : (result >> 1);
			}
			// A string that ends partway through a pair makes charAt throw
			// StringIndexOutOfBoundsException before this point is added.
			points.add(new LatLng(coords[0] / 1E5, coords[1] / 1E5));
		}
		return points;
	}
}

/*
 * Tests LocationGeocoding against the network provider's last known fix. Its lookup goes over HTTP
 * through the proxy port named by the http.proxyPort system property. It is first pointed at a
 * port nothing listens on, then at the server inherited from AppTestBase. A failed lookup must
 * leave every field empty and not call the listener. A good one fills zip, city, state and country
 * and calls the listener with zip and city. Finally updateResult is fed a result without a city.
 */
package com.vellania.powerlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.util.Xml;

import com.bridavo.mobility.AppTestBase;
import com.vellania.powerlibrary.utils.LocationGeocoding;

import java.io.InputStream;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@Config(shadows = LocationGeocodingTest.ShadowSaxXml.class)
public class LocationGeocodingTest extends AppTestBase {

	/**
	 * The platform parses through native Expat, which the host lacks; the JDK's SAX parser does
	 * the same work here.
	 */
	@Implements(Xml.class)
	public static class ShadowSaxXml {
		@Implementation
		protected static void parse(InputStream in, Xml.Encoding encoding, ContentHandler handler) throws Exception {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// Namespace awareness makes SAX fill the local-name argument of the handler's element
			// callbacks; without it that argument arrives as an empty string.
			factory.setNamespaceAware(true);
			XMLReader reader = factory.newSAXParser().getXMLReader();
			reader.setContentHandler(handler);
			InputSource source = new InputSource(in);
			// Xml.Encoding names use underscores, so UTF_8 becomes the charset name UTF-8.
			source.setEncoding(encoding.name().replace('_', '-'));
			reader.parse(source);
		}
	}

	@Test
	public void namesThePlaceOfTheLastNetworkFix() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(-28.56);
		fix.setLongitude(29.77);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		LocationGeocoding geo = new LocationGeocoding(app);
		final String[] heard = new String[2];
		geo.setGPSUpdateAvailableListener((zip, city) -> {
			heard[0] = zip;
			heard[1] = city;
		});
		// A lookup that cannot reach the service changes nothing and tells no one.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		geo.getCurrentLocation();
		// The serial executor runs one task at a time in order, so the latch counts down only
		// after a lookup queued before it on that executor has finished. idle then runs whatever
		// that lookup posted to the main thread.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await();
		idle();
		assertNull(heard[0]);
		// All five values stay empty strings, so the joined text is just the four separators.
		assertEquals("||||", geo.zipCode + "|" + geo.city + "|" + geo.getState() + "|" + geo.getCountry() + "|" + geo.getLocationString());

		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		geo.getCurrentLocation();
		waitUntil(() -> heard[0] != null);
		assertEquals("3370", heard[0]);
		assertEquals("Ladysmith", heard[1]);
		assertEquals("3370", geo.zipCode);
		assertEquals("Ladysmith", geo.city);
		assertEquals("KwaZulu-Natal", geo.getState());
		assertEquals("South Africa", geo.getCountry());
		// The location string joins city, state and country with commas and no spaces.
		assertEquals("Ladysmith,KwaZulu-Natal,South Africa", geo.getLocationString());

		// A later result without a city names the rest alone.
		HashMap<String, String> rural = new HashMap<String, String>();
		rural.put("city", "");
		rural.put("state", "KwaZulu-Natal");
		rural.put("country", "South Africa");
		// A blank city is left out rather than giving an empty first item.
		geo.updateResult(rural, 0);
		assertEquals("KwaZulu-Natal,South Africa", geo.getLocationString());
	}
}

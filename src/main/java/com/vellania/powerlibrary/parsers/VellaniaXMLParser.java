/*
 * Parses an XML reverse-geocoding response into a map with zip, city, state and country keys. SAX
 * listeners on the GeocodeResponse/result/address_component paths share instance fields. Each
 * long_name is buffered, and the type element that follows decides which key receives it. Parsing
 * starts only after every listener is registered, reads the stream from getInputStream, and leaves
 * errCode set on failure for getErrorCode.
 */
package com.vellania.powerlibrary.parsers;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.vellania.powerlibrary.constants.Consts;

import java.io.InputStream;
import java.util.HashMap;

public class VellaniaXMLParser extends BaseFeedParser 
{
	/**
	 * Once the first postal_code type sets this, stringzip stops following later long_name values
	 * for the rest of this instance.
	 */
	Boolean isPostalCode = false;
	Boolean isLocation = false;
	String zip = null;
	String city_geo;
	String stringzip = "";
	String tempString;

	public VellaniaXMLParser(String feedUrl)
	{
		super(feedUrl);
	}

	public HashMap<String, String> parseReverseGeoCoding()
	{
		RootElement root = new RootElement("GeocodeResponse");
		final HashMap<String, String> map = new HashMap<String, String>();
		Element status = root.getChild("status");
		status.setEndTextElementListener(new EndTextElementListener() {

			public void end(String body) {
				if(body.equals("OK"))
				{

				}
			}
		});

		// The path matches every result and component, so with several results later components
		// overwrite earlier keys. The type listener relies on each component's long_name ending
		// before its type.
		Element addressComponent = root.getChild("result").getChild("address_component").getChild("long_name");
		addressComponent.setEndTextElementListener(new EndTextElementListener() 
		{
			public void end(String longName)
			{
				if(!isPostalCode)
					stringzip = longName;
				if(!isLocation)
					tempString = longName;
			}
		});

		Element types = root.getChild("result").getChild("address_component").getChild("type");
		types.setEndTextElementListener(new EndTextElementListener() {

			public void end(String type) {
				// Example: a component with long_name 94043 and type postal_code stores zip=94043.
				// A component with several type elements reuses the same buffered name for each.
				if(type.equals("postal_code"))	// zip code
				{
					zip = stringzip;
					map.put("zip", stringzip);
					isPostalCode = true;
				}
				else if(type.equals("locality"))
				{
					city_geo = tempString;
					map.put("city", city_geo);
				}
				else if(type.equals("administrative_area_level_1"))
				{
					// administrative_area_level_1 is state
					map.put("state", tempString);
				}
				else if(type.equals("country"))
				{
					map.put("country", tempString);
				}
			}
		});

		// Returns null both when the stream could not be opened and on a parse failure; an empty
		// map means no known type was present. The stream is closed either way.
		try (InputStream inputStream=getInputStream())
		{
			if(inputStream!=null)
				Xml.parse(inputStream, Xml.Encoding.UTF_8, root.getContentHandler());
			else
				return null;
		}
		catch(AssertionError ae)
		{
			Log.e("Qyuki REVERSE GEOCODING parse error AssertionError", (ae.getMessage()!=null)?ae.getMessage():"");
			errCode = Consts.PARSER_ERR;
			return null;
		}
		catch (Exception e)
		{
			Log.e("Consts REVERSE GEOCODING parse error", (e.getMessage()!=null)?e.getMessage():"");
			errCode = Consts.PARSER_ERR;
			return null;
		}
		return map;
	}

	public int getErrorCode()
	{
		return errCode;
	}
}

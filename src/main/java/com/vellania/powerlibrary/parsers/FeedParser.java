/*
 * Contract for parsers that return reverse-geocoding results as a map and report an error code.
 */
package com.vellania.powerlibrary.parsers;

import java.util.HashMap;

public interface FeedParser
{
	public HashMap<String, String> parseReverseGeoCoding();
	public int getErrorCode();
}

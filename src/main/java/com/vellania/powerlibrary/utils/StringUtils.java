package com.vellania.powerlibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * String Utility class to provide utility methods to convert string to Date or
 * Month
 */
public class StringUtils {

	/**
	 * Map to store string month name and month constant value
	 */
	public static final Map<String, Integer> mMonthMap = new HashMap<String, Integer>();

	// Map month strings to their integer values
	static {
		// The values equal the java.util.Calendar month constants, where January is 0.
		mMonthMap.put("January", 0);
		mMonthMap.put("February", 1);
		mMonthMap.put("March", 2);
		mMonthMap.put("April", 3);
		mMonthMap.put("May", 4);
		mMonthMap.put("June", 5);
		mMonthMap.put("July", 6);
		mMonthMap.put("August", 7);
		mMonthMap.put("September", 8);
		mMonthMap.put("October", 9);
		mMonthMap.put("November", 10);
		mMonthMap.put("December", 11);
	}

	/**
	 * SingleTonEnforcer is private, so outside code cannot name it. All the methods are static.
	 */
	public StringUtils(SingleTonEnforcer singleTonEnforcer) {
	}

	/**
	 * Convert string to Date
	 *
	 * @param dateToParse
	 * @return
	 */
	public static Date getDate(String dateToParse) {
		Date myDate = null;
		SimpleDateFormat formatter;
		// Any '-' selects dd-MM-yyyy, otherwise dd/MM/yyyy. Text that fails to parse returns null,
		// and null input throws.
		if (dateToParse.indexOf("-") != -1) {
			formatter = new SimpleDateFormat("dd-MM-yyyy");
		} else {
			formatter = new SimpleDateFormat("dd/MM/yyyy");
		}
		try {
			myDate = formatter.parse(dateToParse);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return myDate;
	}

	/**
	 * Convert Hex Color String to Color int
	 *
	 * @param colorString
	 * @return
	 */
	public static int getIntColorFromHexColorString(String colorString) {
		int color = -1;
		if (colorString != null)
			color = Long.decode(
					("0xff" + colorString.substring(1))).intValue();
		return color;
	}

	public static String getProperSafeString(String data) {
		String returnString=data;
		if(data!=null){
			// Only double quotes get a backslash. Existing backslashes stay as they are.
			returnString=data.replace("\"", "\\\"");
		}
		return returnString;
	}

	private static class SingleTonEnforcer {
	}

}

package com.vellania.powerlibrary.constants;

/**
 * This class represents all constant values for the library
 * 
 */
public class Consts
{
	/**
	 *  These are some of the error constants used for handling HTTP error codes
	 */
	static public final int CONNECTION_ERR = 404;
	/**
	 * Unlike CONNECTION_ERR, these codes are not final, so any code can reassign them at runtime.
	 */
	static public int TIMEOUT_ERR = 201;
	static public int PARSER_ERR = 301;
	static public int URL_NOT_FOUND_ERR = 401;
	/**
	 * Zero is the fallback code.
	 */
	static public int UNDEFINED_ERROR = 0;
	static public int SERVER_ERROR = 400;
	
	/**
	 *  The total pages that can be read in a buffer
	 */
	public static int MAX_PAGE_BUFFER = 3;
	/**
	 * Shared preferences file name
	 */
	public static final String PREFS_NAME = "PREFERNCES_";
	
	/**
	 *  The duration used by the icon selector. 
	 */
	public static final int ICON_SELECTOR_DURATION = 200;
}

package com.vellania.powerlibrary.utils;

/**
 * This class provides API to match String using char by char method
 */
public class StringMatcher {
	/**
	 * Utility method to match two String
	 * 
	 * @param sourceData
	 * @param keyData
	 * @return boolean
	 */
	public static boolean match(String sourceData, String keyData) {
		boolean matches = false;

		if (sourceData == null || keyData == null)
			return matches;

		// key should be shorter or equal length
		if (keyData.length() > sourceData.length())
			return matches;

		int ikey = 0;
		int i = 0;
		// Skips source characters until the key's first character matches. After that, the rest
		// must follow at once: "aab" with key "ab" gives false. An empty key throws at charAt(0).
		do {
			if (keyData.charAt(ikey) == sourceData.charAt(i)) {
				ikey++; // check next letter in key
				i++;// check next letter in source
			} else {
				if (ikey > 0) {
					break;
				} else {
					i++;
				}
			}
		} while (i < sourceData.length() && ikey < keyData.length());

		matches = (ikey == keyData.length());
		return matches;
	}

}

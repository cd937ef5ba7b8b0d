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
		// Skips source characters until the key's first character matches. A mismatch after that
		// starts again one past where the partial match began: "aab" with key "ab" gives true. An
		// empty key matches.
		while (i < sourceData.length() && ikey < keyData.length()) {
			if (keyData.charAt(ikey) == sourceData.charAt(i)) {
				ikey++; // check next letter in key
				i++;// check next letter in source
			} else {
				if (ikey > 0) {
					i = i - ikey + 1;
					ikey = 0;
				} else {
					i++;
				}
			}
		}

		matches = (ikey == keyData.length());
		return matches;
	}

}

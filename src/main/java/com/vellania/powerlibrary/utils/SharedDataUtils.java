package com.vellania.powerlibrary.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton Class - Utility class to store data in Shared preference and retrieve data from it
 */
public class SharedDataUtils {

	/**
	 * Context
	 */
	private static Context context;

	/**
	 * Current shared Preference file name
	 */
	private volatile static String currentPREFName;

	/**
	 * Current Instace
	 */
	private volatile static SharedDataUtils instance;

	/**
	 * Returns the single instance of this class, creating it if necessary.
	 *
	 * @return the single instance of this class to be used, or null if it was
	 *         just created with a null preference name
	 */
	public static SharedDataUtils getInstance(Context con, String prefName) {

		// See if an instance has been created already...
		if (instance == null) {
					synchronized (SharedDataUtils.class) {
						// Checked again under the lock, so only the first caller creates it; the
						// instance is published after its context and name are set.
						if (instance == null) {
							// Context and name are set only on first creation. Later calls ignore con
							// and prefName.
							init(con);
							currentPREFName = prefName;
							instance = new SharedDataUtils();
							// The instance is still stored, so this call returns null but the next
							// call returns the instance.
							if(currentPREFName == null){
								return null;
							}
						}
					}
		}
		return instance;
	}

	/**
	 * Init SharedDataUtils with application context
	 *
	 * @param _context
	 */
	public static void init(Context _context) {
		context = _context;
	}

	/**
	 * Set Data as Boolean to shared preference of current Preference file
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public SharedDataUtils setSharedData(String key, Boolean value) {

		// The context must already be set through getInstance or init before any getter or setter
		// runs.
		SharedPreferences shared = context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = shared.edit();
		// putBoolean takes a primitive, so a null value throws NullPointerException on unboxing.
		editor.putBoolean(key, value);
		// commit writes synchronously on the calling thread. Its success result is dropped.
		editor.commit();
		return this;
	}

	/**
	 * Set Data as Integer to shared preference of current Preference file
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public SharedDataUtils setSharedData(String key, int value) {
		SharedPreferences shared = context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putInt(key, value);
		editor.commit();
		return this;
	}

	/**
	 * Set Data as String to shared preference of current Preference file
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public SharedDataUtils setSharedData(String key, String value) {
		SharedPreferences shared = context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(key, value);
		editor.commit();
		return this;
	}

	/**
	 * Set Data as Long to shared preference of current Preference file
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public SharedDataUtils setSharedData(String key, Long value) {
		SharedPreferences shared = context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		// A null Long throws NullPointerException on unboxing.
		editor.putLong(key, value);
		editor.commit();
		return this;
	}

	/**
	 * Get Shared Preference data as boolean
	 *
	 * @param key
	 * @return Boolean Value of key data in shared Preference
	 */
	public Boolean getSharedDataBoolean(String key) {

		SharedPreferences shared = context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE);

		// A missing key reads as false. The other getters give "" for String and -1 for long and
		// int, so a stored -1 looks the same as a missing key.
		return shared.getBoolean(key, false);
	}

	/**
	 * Get Shared Preference data as String
	 *
	 * @param key
	 * @return String Value of key data in shared Preference
	 */
	public String getSharedDataString(String key) {
		return context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Get Shared Preference data as Long
	 *
	 * @param key
	 * @return Long Value of key data in shared Preference
	 */
	public Long getSharedDataLong(String key) {
		return context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE).getLong(key, -1);
	}

	/**
	 * Get Shared Preference data as Integer
	 *
	 * @param key
	 * @return Integer Value of key data in shared Preference
	 */
	public int getSharedDataInt(String key) {
		return context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE).getInt(key, -1);
	}

	public static String getCurrentPREFName() {
		return currentPREFName;
	}

	/**
	 * The name is static, so this redirects every later read and write for all callers.
	 */
	public static void setCurrentPREFName(String currentPREFName) {
		SharedDataUtils.currentPREFName = currentPREFName;
	}

	/**
	 * Set long String data to shared preference of current Preference file,
	 * written asynchronously
	 *
	 * @param key
	 * @param value
	 * @return
	 */
	public SharedDataUtils setSharedLongStringData(String key, String value) {
		SharedPreferences shared = context.getSharedPreferences(currentPREFName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = shared.edit();
		editor.putString(key, value);
		// apply returns before the disk write, unlike commit in the other setters.
		editor.apply();
		return this;
	}
}

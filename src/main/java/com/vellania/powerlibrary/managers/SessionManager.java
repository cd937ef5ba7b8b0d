/*
 * Stores the user's session in the private shared-preferences file named by PREF_FILE_USERSESSION:
 * session id, username, password, session type, Facebook token and expiry, Twitter token, secret
 * and id, and a previous-login flag. Every method is static and takes a Context, and each one
 * reopens the file itself, so no setup call is needed before a read or write. Writes go through
 * commit, which stores them synchronously before the method returns. A session counts as valid
 * only while a non-empty session id is stored.
 */
package com.vellania.powerlibrary.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Log;

/**
 * SessionManager
 * 
 * handles storing session items, will store this to a persistent preferences file:
 * - session id 
 * - login credentials and access tokens
 */
public class SessionManager {

    public static final String PREF_FILE_USERSESSION = "userSession";

    private static final String PREF_KEY_USERSESSION_CLIPIX_ID = "sessionClipixId";
    private static final String PREF_KEY_USERSESSION_EMAIL_PASSWORD = "sessionEmailPassword";
    private static final String PREF_KEY_USERSESSION_FB_AUTHTOKEN = "sessionFbAuthToken";
    private static final String PREF_KEY_USERSESSION_FB_AUTHTOKENEXPIRES = "sessionFbAuthTokenExpires";
    private static final String PREF_KEY_USERSESSION_TWITTER_AUTHTOKEN = "sessionTwitterAuthToken";
    private static final String PREF_KEY_USERSESSION_TWITTER_AUTHSECRET = "sessionTwitterAuthSecret";

    private static final String PREF_KEY_USERSESSION_USERNAME = "sessionUserName";
    private static final String PREF_KEY_USERSESSION_TYPE = "sessionType";

    private static final String PREF_KEY_PREV_LOGIN = "previousLoginExists";
    private static final String PREF_KEY_TWITTER_ID = "twitterId";

    /**
     * Saved under the type key; getUserSessionType returns 0 when no type was saved, so a missing
     * type reads as email.
     */
    public static final int SESSION_TYPE_EMAIL = 0;
    public static final int SESSION_TYPE_FACEBOOK = 2;
    public static final int SESSION_TYPE_TWITTER = 3;

    private static final String TAG = "StateManager";
    /**
     * Shared by every method and reassigned on each call, so no call depends on what an earlier
     * call left in them.
     */
    private static SharedPreferences mPref;
    private static Editor mEditor;

    /**
     * Writes a whole login in one commit and sets the previous-login flag to true. The Facebook
     * token and its expiry are written only when the token is non-empty, so an empty token leaves
     * any earlier Facebook values in place.
     */
    public static void saveUserSession(Context context, int sessionType, String clipixId, String username, String email_password, String fb_authToken, long fb_authTokenExpires, String twitter_authToken, String twitter_authSecret) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        mEditor = mPref.edit();

        mEditor.putString(PREF_KEY_USERSESSION_CLIPIX_ID, clipixId);
        mEditor.putBoolean(PREF_KEY_PREV_LOGIN, true);

        mEditor.putString(PREF_KEY_USERSESSION_USERNAME, username);
        mEditor.putString(PREF_KEY_USERSESSION_EMAIL_PASSWORD, email_password);

        mEditor.putInt(PREF_KEY_USERSESSION_TYPE, sessionType);

        if(!TextUtils.isEmpty(fb_authToken)) {
            mEditor.putString(PREF_KEY_USERSESSION_FB_AUTHTOKEN, fb_authToken);
            mEditor.putLong(PREF_KEY_USERSESSION_FB_AUTHTOKENEXPIRES, fb_authTokenExpires);
        }

        // An empty Twitter token likewise leaves the stored Twitter token unchanged.
        if(!TextUtils.isEmpty(twitter_authToken))
            mEditor.putString(PREF_KEY_USERSESSION_TWITTER_AUTHTOKEN, twitter_authToken);

        if(!TextUtils.isEmpty(twitter_authToken))
            mEditor.putString(PREF_KEY_USERSESSION_TWITTER_AUTHSECRET, twitter_authSecret);

        mEditor.commit();
    }

    /**
     * Overwrites only the Facebook token and expiry. expiration is unboxed for putLong, so a null
     * Long throws NullPointerException.
     */
    public static void saveFacebookSession(Context context, String token, Long expiration) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        mEditor = mPref.edit();

        mEditor.putString(PREF_KEY_USERSESSION_FB_AUTHTOKEN, token);
        mEditor.putLong(PREF_KEY_USERSESSION_FB_AUTHTOKENEXPIRES, expiration);

        mEditor.commit();
    }

    /**
     * Returns an empty string when no token is stored.
     */
    public static String getFacebookToken(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        return mPref.getString(PREF_KEY_USERSESSION_FB_AUTHTOKEN, "");
    }

    /**
     * Returns 0 when no expiry is stored, as after clearUserSession.
     */
    public static long getFacebookExpiration(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        return mPref.getLong(PREF_KEY_USERSESSION_FB_AUTHTOKENEXPIRES, 0);
    }

    /**
     * Overwrites both Twitter values in one commit and leaves every other key untouched.
     */
    public static void saveTwitterSession(Context context, String token, String secret) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        mEditor = mPref.edit();

        mEditor.putString(PREF_KEY_USERSESSION_TWITTER_AUTHTOKEN, token);
        mEditor.putString(PREF_KEY_USERSESSION_TWITTER_AUTHSECRET, secret);

        mEditor.commit();
    }

    public static String getTwitterToken(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        return mPref.getString(PREF_KEY_USERSESSION_TWITTER_AUTHTOKEN, "");
    }

    public static String getTwitterSecret(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        return mPref.getString(PREF_KEY_USERSESSION_TWITTER_AUTHSECRET, "");
    }

    /**
     * saveUserSession sets this flag and clearUserSession never removes it, so it stays true after
     * clearUserSession runs.
     */
    public static boolean hasPrevLogin(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        return mPref.getBoolean(PREF_KEY_PREV_LOGIN, false);
    }


    /**
     * A missing id reads as an empty string and so as invalid. Only the id is checked, not the
     * tokens or the session type.
     */
    public static boolean isUserSessionValid(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        String clipixId = mPref.getString(PREF_KEY_USERSESSION_CLIPIX_ID, "");

        return !TextUtils.isEmpty(clipixId);
    }

    /**
     * Returns null, not an empty string, when no username is stored, unlike the token getters.
     */
    public static String getUserSessionUserName(Context context) throws NullPointerException {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);

        String username = mPref.getString(PREF_KEY_USERSESSION_USERNAME, null);

        Log.d(TAG, TAG + ": getUserSessionUserName: USERNAME RETURNED AS = " + username);

        return username;
    }

    /**
     * Also returns null when nothing is stored. The log line records only that the call happened,
     * not the value.
     */
    public static String getUserSessionPassword(Context context) throws NullPointerException {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);

        String password = mPref.getString(PREF_KEY_USERSESSION_EMAIL_PASSWORD, null);

        Log.d(TAG, TAG + ": getUserSessionPassword: PASSWORD RETURNED");

        return password;
    }

    /**
     * Defaults to 0, which equals SESSION_TYPE_EMAIL, so an absent type cannot be told apart from
     * an email session.
     */
    public static int getUserSessionType(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);

        int type = mPref.getInt(PREF_KEY_USERSESSION_TYPE, 0);

        Log.d(TAG, TAG + ": getUserSessionType: SESSION TYPE RETURNED AS = " + type);

        return type;
    }

    /**
     * Removes the login keys in one commit. The previous-login flag and the Twitter id stay, so
     * hasPrevLogin and getTwitterId still return their saved values afterwards.
     */
    public static void clearUserSession(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        mEditor = mPref.edit();

        mEditor.remove(PREF_KEY_USERSESSION_CLIPIX_ID);

        mEditor.remove(PREF_KEY_USERSESSION_USERNAME);
        mEditor.remove(PREF_KEY_USERSESSION_EMAIL_PASSWORD);
        mEditor.remove(PREF_KEY_USERSESSION_TYPE);

        mEditor.remove(PREF_KEY_USERSESSION_FB_AUTHTOKEN);
        mEditor.remove(PREF_KEY_USERSESSION_FB_AUTHTOKENEXPIRES);

        mEditor.remove(PREF_KEY_USERSESSION_TWITTER_AUTHTOKEN);
        mEditor.remove(PREF_KEY_USERSESSION_TWITTER_AUTHSECRET);

        mEditor.commit();

        Log.d(TAG, TAG + ": clearUserSession: SESSION CLEARED");
    }

    /**
     * Commits an editor that has no pending changes, so no stored value is added or changed.
     */
    public static void initiateSession(Context context) {

        mEditor = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE).edit();
        mEditor.commit();

        Log.d(TAG, TAG + ": initiateSession: SESSION INITIATED");
    }

    /**
     * Returns the same id that isUserSessionValid tests; an empty string means there is no
     * session.
     */
    public static String getClipixSessionId(Context _context) {

        mPref = _context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);

        String sessionClipixId = mPref.getString(PREF_KEY_USERSESSION_CLIPIX_ID, "");

        return sessionClipixId;
    }

    /**
     * Replaces only the session id, so this call alone decides isUserSessionValid, and an empty
     * string makes it false.
     */
    public static void saveClipixSessionId(Context _context, String clipixToken) {

        mPref = _context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        mEditor = mPref.edit();

        mEditor.putString(PREF_KEY_USERSESSION_CLIPIX_ID, clipixToken);

        mEditor.commit();
    }

    /**
     * Saved under its own key, which clearUserSession does not remove.
     */
    public static void setTwitterId(Context context, String id) {
        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        mEditor = mPref.edit();
        mEditor.putString(PREF_KEY_TWITTER_ID, id);
        mEditor.commit();
    }

    public static String getTwitterId(Context context) {

        mPref = context.getSharedPreferences(PREF_FILE_USERSESSION, Context.MODE_PRIVATE);
        return mPref.getString(PREF_KEY_TWITTER_ID, "");
    }
}

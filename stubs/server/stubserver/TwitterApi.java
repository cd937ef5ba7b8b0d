/*
 * Keeps tokens, accounts and statuses in memory behind the one lock of handle, so each request is
 * dealt with whole before the next; the sign-in must run in the order request_token, authenticate
 * or authorize, access_token, and only an access token from that last step lets a status be
 * posted.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Stands in for Twitter's OAuth 1.0a sign-in (oauth/request_token, oauth/authenticate or
 * oauth/authorize, oauth/access_token) and the REST API 1.1 calls twitter4j makes for the app
 * (statuses/user_timeline.json, statuses/update.json, statuses/update_with_media.json). A sign-in
 * stand-in: the sign-in page approves at once (unless asked to deny) for the user the settings name
 * (system properties twitter.stub.userId, default 2001, and twitter.stub.screenName), and no
 * signature is checked. Seed accounts and statuses come from stubs/server/seed/twitter.json, their
 * ages counted back from the server's start.
 */
final class TwitterApi
{
    private static final Pattern HASHTAG = Pattern.compile("(?<![\\w&])#(\\w+)");
    private static final Pattern MENTION = Pattern.compile("(?<!\\w)@(\\w{1,15})");
    private static final Pattern URL = Pattern.compile("https?://\\S+");
    private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

    private static final class Status
    {
        long mId, mUserId, mCreated;
        String mText;
    }

    /** A request token: its secret, callback and the verifier the sign-in page issued. */
    private static final class RequestToken
    {
        String mSecret, mCallback, mVerifier;
    }

    private final File mSeed;
    private final Map<Long, JSONObject> mAccounts = new LinkedHashMap<Long, JSONObject>();
    private final List<Status> mStatuses = new ArrayList<Status>();
    private final List<JSONObject> mPosted = new ArrayList<JSONObject>();
    private final Map<String, RequestToken> mRequestTokens = new HashMap<String, RequestToken>();
    private final Map<String, Long> mAccessTokens = new HashMap<String, Long>();
    private final SecureRandom mRandom = new SecureRandom();
    private final long mUserId = Long.getLong("twitter.stub.userId", 2001L);
    private boolean mDenied = Boolean.getBoolean("twitter.stub.deny");

    TwitterApi(File seed) throws JSONException
    {
        mSeed = seed;
        JSONObject data = new JSONObject(StubServer.read(seed, "twitter.json"));
        JSONArray accounts = data.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++)
            mAccounts.put(accounts.getJSONObject(i).getLong("id"), accounts.getJSONObject(i));
        if (!mAccounts.containsKey(mUserId))
        {
            JSONObject me = new JSONObject();
            me.put("id", mUserId);
            me.put("screen_name", System.getProperty("twitter.stub.screenName", "n3traveller"));
            me.put("name", "N3 Traveller");
            me.put("description", "");
            me.put("location", "");
            mAccounts.put(mUserId, me);
        }
        long now = System.currentTimeMillis();
        JSONArray statuses = data.getJSONArray("statuses");
        for (int i = 0; i < statuses.length(); i++)
        {
            JSONObject s = statuses.getJSONObject(i);
            Status status = new Status();
            status.mId = s.getLong("id");
            status.mUserId = s.getLong("user");
            status.mText = s.getString("text");
            status.mCreated = now - s.getLong("age") * 1000L;
            mStatuses.add(status);
        }
    }

    synchronized void setDenied(boolean denied)
    {
        mDenied = denied;
    }

    /** The statuses posted so far, oldest first, each as answered plus media_size when a picture came. */
    synchronized List<JSONObject> posted()
    {
        return new ArrayList<JSONObject>(mPosted);
    }

    synchronized Res handle(Req req, String path) throws JSONException
    {
        Map<String, String> params = new HashMap<String, String>(req.query);
        String contentType = req.headers.getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded"))
            params.putAll(StubServer.parseForm(req.text()));
        String auth = req.headers.getFirst("Authorization");
        if (auth != null)
            for (Matcher m = OAUTH_PARAM.matcher(auth); m.find();)
                params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        String host = req.headers.getFirst("Host") == null ? "127.0.0.1" : req.headers.getFirst("Host");
        switch (path)
        {
            case "/oauth/request_token":
            {
                RequestToken token = new RequestToken();
                String key = "rt" + random(12);
                token.mSecret = random(20);
                token.mCallback = params.get("oauth_callback");
                mRequestTokens.put(key, token);
                return form("oauth_token=" + key + "&oauth_token_secret=" + token.mSecret + "&oauth_callback_confirmed=true");
            }
            case "/oauth/authenticate":
            case "/oauth/authorize":
                return signIn(params);
            case "/oauth/access_token":
            {
                RequestToken token = mRequestTokens.get(params.get("oauth_token"));
                if (token == null || token.mVerifier == null || !token.mVerifier.equals(params.get("oauth_verifier")))
                    return new Res(401, "text/plain; charset=utf-8", "Invalid request token.");
                mRequestTokens.remove(params.get("oauth_token"));
                // The access token is built from the configured user id and never expires, and the
                // secret sent with it is never stored, so later calls are matched on oauth_token
                // alone, where Twitter checks each request's signature made with that secret.
                String key = mUserId + "-" + random(24);
                mAccessTokens.put(key, mUserId);
                return form("oauth_token=" + key + "&oauth_token_secret=" + random(30) + "&user_id=" + mUserId
                        + "&screen_name=" + mAccounts.get(mUserId).getString("screen_name"));
            }
            // The timeline is answered with no access token at all, whereas Twitter's API 1.1
            // refuses calls that are not signed with one.
            case "/1.1/statuses/user_timeline.json":
                return timeline(params, host);
            case "/1.1/statuses/update.json":
            case "/1.1/statuses/update_with_media.json":
                return update(req, params, path.endsWith("media.json"), host);
            default:
                if (path.startsWith("/profile_images/"))
                    return image();
                return twitterError(404, 34, "Sorry, that page does not exist.");
        }
    }

    /** The sign-in page: approves at once and sends the browser back to the app's callback. */
    private Res signIn(Map<String, String> params)
    {
        String key = params.get("oauth_token");
        RequestToken token = mRequestTokens.get(key);
        if (token == null)
            return new Res(403, "text/html; charset=utf-8", "<html><body>This page is no longer valid: the request token is unknown or used.</body></html>");
        String callback = token.mCallback == null ? "oob" : token.mCallback;
        String query;
        if (mDenied || params.containsKey("denied"))
        {
            mRequestTokens.remove(key);
            query = "denied=" + key;
        }
        else
        {
            token.mVerifier = random(16);
            query = "oauth_token=" + key + "&oauth_verifier=" + token.mVerifier;
        }
        if (callback.equals("oob"))
            return new Res(200, "text/html; charset=utf-8", "<html><body>" + query + "</body></html>");
        Res res = new Res(302, "text/html; charset=utf-8", new byte[0]);
        res.headers.put("Location", callback + (callback.contains("?") ? "&" : "?") + query);
        return res;
    }

    private Res timeline(Map<String, String> params, String host) throws JSONException
    {
        String name = params.getOrDefault("screen_name", "").replaceFirst("^@", "");
        JSONObject account = null;
        for (JSONObject a : mAccounts.values())
            if (a.getString("screen_name").equalsIgnoreCase(name) || String.valueOf(a.getLong("id")).equals(params.get("user_id")))
                account = a;
        if (account == null)
            return twitterError(404, 34, "Sorry, that page does not exist.");
        int count = Math.max(1, Math.min(200, Integer.parseInt(params.getOrDefault("count", "20"))));
        List<Status> own = new ArrayList<Status>();
        for (Status s : mStatuses)
            if (s.mUserId == account.getLong("id"))
                own.add(s);
        own.sort((a, b) -> a.mCreated != b.mCreated ? Long.compare(b.mCreated, a.mCreated) : Long.compare(b.mId, a.mId));
        JSONArray list = new JSONArray();
        for (Status s : own.subList(0, Math.min(count, own.size())))
            list.put(statusJson(s, host));
        return StubServer.json(list);
    }

    private Res update(Req req, Map<String, String> params, boolean withMedia, String host) throws JSONException
    {
        Long userId = mAccessTokens.get(params.get("oauth_token"));
        if (userId == null)
            return twitterError(401, 89, "Invalid or expired token.");
        String text = params.get("status");
        int mediaSize = -1;
        if (withMedia)
        {
            Map<String, byte[]> parts = multipart(req);
            text = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8) : null;
            mediaSize = parts.containsKey("media[]") ? parts.get("media[]").length : parts.containsKey("media") ? parts.get("media").length : -1;
            if (mediaSize < 0)
                return twitterError(400, 195, "Missing or invalid url parameter.");
        }
        if (text == null || text.trim().isEmpty())
            return twitterError(400, 170, "Missing required parameter: status.");
        for (Status s : mStatuses)
            if (s.mUserId == userId && s.mText.equals(text))
                return twitterError(403, 187, "Status is a duplicate.");
        Status status = new Status();
        // Ids are one above the highest so far, not Twitter's time-based ids; e.g. statuses with
        // ids 10 and 12 give the new one 13.
        for (Status s : mStatuses)
            status.mId = Math.max(status.mId, s.mId);
        status.mId++;
        status.mUserId = userId;
        status.mText = text;
        status.mCreated = System.currentTimeMillis();
        mStatuses.add(status);
        JSONObject answer = statusJson(status, host);
        mPosted.add(new JSONObject(answer.toString()));
        if (mediaSize >= 0)
            mPosted.get(mPosted.size() - 1).put("media_size", mediaSize);
        return StubServer.json(answer);
    }

    /** The parts of a multipart/form-data body by name. */
    private static Map<String, byte[]> multipart(Req req)
    {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        String type = req.headers.getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0)
            return parts;
        String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps each byte to one char, so indexes in the text are indexes in the body.
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0;)
        {
            int next = body.indexOf(boundary, start + boundary.length());
            if (next < 0)
                break;
            int headEnd = body.indexOf("\r\n\r\n", start);
            if (headEnd > 0 && headEnd < next)
            {
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(body.substring(start, headEnd));
                if (name.find())
                    parts.put(name.group(1), Arrays.copyOfRange(req.body, headEnd + 4, Math.max(headEnd + 4, next - 2)));
            }
            start = next;
        }
        return parts;
    }

    private JSONObject statusJson(Status s, String host) throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("created_at", date(s.mCreated));
        obj.put("id", s.mId);
        obj.put("id_str", String.valueOf(s.mId));
        obj.put("text", s.mText);
        obj.put("source", "web");
        obj.put("truncated", false);
        obj.put("user", userJson(mAccounts.get(s.mUserId), host));
        JSONObject entities = new JSONObject();
        JSONArray hashtags = new JSONArray(), mentions = new JSONArray(), urls = new JSONArray();
        for (Matcher m = HASHTAG.matcher(s.mText); m.find();)
        {
            JSONObject tag = new JSONObject();
            tag.put("text", m.group(1));
            tag.put("indices", indices(m));
            hashtags.put(tag);
        }
        for (Matcher m = MENTION.matcher(s.mText); m.find();)
            for (JSONObject a : mAccounts.values())
                if (a.getString("screen_name").equalsIgnoreCase(m.group(1)))
                {
                    JSONObject mention = new JSONObject();
                    mention.put("screen_name", a.getString("screen_name"));
                    mention.put("name", a.getString("name"));
                    mention.put("id", a.getLong("id"));
                    mention.put("id_str", String.valueOf(a.getLong("id")));
                    mention.put("indices", indices(m));
                    mentions.put(mention);
                }
        for (Matcher m = URL.matcher(s.mText); m.find();)
        {
            JSONObject url = new JSONObject();
            // The link is given back as written, where Twitter would wrap it in a t.co address and
            // keep the original only in expanded_url.
            url.put("url", m.group());
            url.put("expanded_url", m.group());
            url.put("display_url", m.group().replaceFirst("^https?://", ""));
            url.put("indices", indices(m));
            urls.put(url);
        }
        entities.put("hashtags", hashtags);
        entities.put("symbols", new JSONArray());
        entities.put("user_mentions", mentions);
        entities.put("urls", urls);
        obj.put("entities", entities);
        // Counts, flags and lang are fixed here, whereas Twitter fills them from the status and
        // detects its language from the text.
        obj.put("retweet_count", 0);
        obj.put("favorite_count", 0);
        obj.put("favorited", false);
        obj.put("retweeted", false);
        obj.put("lang", "en");
        return obj;
    }

    private JSONObject userJson(JSONObject account, String host) throws JSONException
    {
        long id = account.getLong("id");
        int count = 0;
        for (Status s : mStatuses)
            if (s.mUserId == id)
                count++;
        JSONObject user = new JSONObject();
        user.put("id", id);
        user.put("id_str", String.valueOf(id));
        for (String key : new String[] {"name", "screen_name", "description", "location"})
            user.put(key, account.getString(key));
        user.put("protected", false);
        user.put("verified", false);
        // Follower and friend counts and the account's creation date are fixed, unlike Twitter's;
        // statuses_count counts only the statuses held in memory, seeded and posted.
        user.put("followers_count", 0);
        user.put("friends_count", 0);
        user.put("statuses_count", count);
        user.put("created_at", date(1262304000000L));
        user.put("profile_image_url", "http://" + host + "/twitter/profile_images/" + id + ".png");
        // The https field also holds a plain http URL to this server, unlike Twitter's.
        user.put("profile_image_url_https", "http://" + host + "/twitter/profile_images/" + id + ".png");
        user.put("lang", "en");
        return user;
    }

    private static JSONArray indices(Matcher m)
    {
        return new JSONArray().put(m.start()).put(m.end());
    }

    private static String date(long millis)
    {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private Res image()
    {
        try
        {
            // Every profile image path gets the same seed avatar.png, whatever id it names.
            return new Res(200, "image/png", Files.readAllBytes(new File(mSeed, "avatar.png").toPath()));
        }
        catch (IOException e)
        {
            return twitterError(404, 34, "Sorry, that page does not exist.");
        }
    }

    private static Res form(String body)
    {
        return new Res(200, "text/html; charset=utf-8", body);
    }

    private static Res twitterError(int status, int code, String message)
    {
        return new Res(status, "application/json; charset=utf-8",
                "{\"errors\":[{\"code\":" + code + ",\"message\":" + JSONObject.quote(message) + "}]}");
    }

    private String random(int length)
    {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++)
            sb.append(chars.charAt(mRandom.nextInt(chars.length())));
        return sb.toString();
    }
}

package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for the servers the app talks to and that can't be had: the app's own web API
 * (api/Account/..., api/Planning/...), Google's directions and geocoding services (reached through
 * the JVM's HTTP proxy setting, so their request target is an absolute URL) and Twitter's OAuth and
 * REST API as twitter4j calls it. Listens on 127.0.0.1; answers are computed from the request, the
 * data it keeps in memory and the seed data in stubs/server/seed (or the folder named by the system
 * property stubserver.seed).
 */
public class StubServer
{
    /** The body of the app server's answer to wrong credentials (a JSON string). */
    static final String NOT_AUTHORIZED = "Not authorized to use the resource.\n";

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final AccountApi mAccount;
    private final PlanningApi mPlanning;
    private final GoogleApi mGoogle;
    private final TwitterApi mTwitter;

    private StubServer(int port) throws IOException
    {
        File seed = seedDir();
        try
        {
            mAccount = new AccountApi(seed);
            mPlanning = new PlanningApi(seed, mAccount);
            mGoogle = new GoogleApi(seed);
            mTwitter = new TwitterApi(seed);
        }
        catch (JSONException e)
        {
            throw new IllegalStateException("Malformed seed data in " + seed, e);
        }
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1 at the given port (0: any free port). */
    public static StubServer start(int port) throws IOException
    {
        StubServer server = new StubServer(port);
        server.mServer.start();
        return server;
    }

    public int getPort()
    {
        return mServer.getAddress().getPort();
    }

    /** The app's base URL for this server, e.g. http://127.0.0.1:8085/ */
    public String baseUrl()
    {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public void stop()
    {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** The last password reset token the e-mail stand-in handed over, or null. */
    public String lastResetToken()
    {
        return mAccount.lastResetToken();
    }

    /** The statuses posted through the Twitter API so far, oldest first (with media_size when a picture came). */
    public List<JSONObject> statuses()
    {
        return mTwitter.posted();
    }

    /** While set, the Twitter sign-in page answers every request as if the user refused. */
    public void setTwitterDenied(boolean denied)
    {
        mTwitter.setDenied(denied);
    }

    public static void main(String[] args) throws IOException
    {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("Stub server listening on 127.0.0.1:" + server.getPort());
    }

    private void handle(HttpExchange exchange) throws IOException
    {
        Res res;
        try
        {
            Req req = new Req(exchange);
            String path = req.path;
            String lower = path.toLowerCase(Locale.ROOT);
            // A path that matches no prefix is answered with its text in ExceptionMessage of the
            // error object, whereas ASP.NET Web API puts that text under Message, with a
            // MessageDetail and no ExceptionType.
            if (lower.startsWith("/api/account/"))
                res = mAccount.handle(req, lower.substring(13));
            else if (lower.startsWith("/api/planning/"))
                res = mPlanning.handle(req, lower.substring(14));
            else if (path.startsWith("/maps/api/"))
                res = mGoogle.handle(req, path.substring(10));
            else if (path.startsWith("/twitter/"))
                res = mTwitter.handle(req, path.substring(8));
            else if (path.startsWith("/oauth/") || path.startsWith("/1.1/"))
                res = mTwitter.handle(req, path);
            else
                res = error(404, "No HTTP resource was found that matches the request URI '" + path + "'.", "System.Web.Http.HttpResponseException");
        }
        catch (Fault f)
        {
            res = error(400, f.getMessage(), f.mType);
        }
        catch (JSONException e)
        {
            res = error(400, "The request body could not be read: " + e.getMessage(), "System.ArgumentException");
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            res = error(500, String.valueOf(e), "System.Exception");
        }
        for (Map.Entry<String, String> h : res.headers.entrySet())
            exchange.getResponseHeaders().set(h.getKey(), h.getValue());
        exchange.getResponseHeaders().set("Content-Type", res.type);
        exchange.sendResponseHeaders(res.status, res.body.length == 0 ? -1 : res.body.length);
        try (OutputStream out = exchange.getResponseBody())
        {
            out.write(res.body);
        }
    }

    // ---- request and answer ----

    /** A request as the APIs see it: method, path (also of an absolute request target), query and body. */
    static final class Req
    {
        final String method;
        final String path;
        final Map<String, String> query;
        final Headers headers;
        final byte[] body;

        Req(HttpExchange exchange) throws IOException
        {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            query = parseForm(exchange.getRequestURI().getRawQuery());
            headers = exchange.getRequestHeaders();
            try (InputStream in = exchange.getRequestBody())
            {
                body = in.readAllBytes();
            }
        }

        /** A query parameter, its name matched regardless of case; null when absent. */
        String param(String name)
        {
            for (Map.Entry<String, String> e : query.entrySet())
                if (e.getKey().equalsIgnoreCase(name))
                    return e.getValue();
            return null;
        }

        String text()
        {
            return new String(body, StandardCharsets.UTF_8);
        }

        JSONObject json() throws JSONException
        {
            return new JSONObject(text());
        }

        JSONArray jsonArray() throws JSONException
        {
            return new JSONArray(text());
        }
    }

    /** An answer: status, content type, body and extra headers. */
    static final class Res
    {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();

        Res(int status, String type, byte[] body)
        {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Res(int status, String type, String body)
        {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A JSON answer; value is a JSONObject, JSONArray, String (sent as a JSON string) or null. */
    static Res json(int status, Object value)
    {
        String body = value == null ? "null" : value instanceof String ? JSONObject.quote((String) value) : value.toString();
        return new Res(status, "application/json; charset=utf-8", body);
    }

    static Res json(Object value)
    {
        return json(200, value);
    }

    /** The app server's error object. */
    static Res error(int status, String message, String type)
    {
        return new Res(status, "application/json; charset=utf-8",
                "{\"ExceptionMessage\":" + JSONObject.quote(message) + ",\"ExceptionType\":" + JSONObject.quote(type) + "}");
    }

    /** A request the app server refuses; answered as its error object. */
    static final class Fault extends RuntimeException
    {
        private static final long serialVersionUID = 1L;
        final String mType;

        Fault(String message, String type)
        {
            super(message);
            mType = type;
        }

        Fault(String message)
        {
            this(message, "System.InvalidOperationException");
        }
    }

    // ---- helpers ----

    /** Decodes a query string or form body (name=value&...). */
    static Map<String, String> parseForm(String raw)
    {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (raw == null || raw.isEmpty())
            return map;
        for (String pair : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** An int from a JSON value that may be a number or a numeric string. */
    static int intOf(JSONObject obj, String key)
    {
        Object v = obj.opt(key);
        if (v instanceof Number)
            return ((Number) v).intValue();
        try
        {
            return v == null ? 0 : (int) Double.parseDouble(v.toString().trim());
        }
        catch (NumberFormatException e)
        {
            throw new Fault("The value '" + v + "' is not valid for " + key + ".", "System.FormatException");
        }
    }

    /** A text from a JSON value, or "" when absent or null. */
    static String textOf(JSONObject obj, String key)
    {
        Object v = obj.opt(key);
        return v == null || JSONObject.NULL.equals(v) ? "" : v.toString();
    }

    /** An int query parameter; a missing or malformed one is refused. */
    static int intParam(Req req, String name)
    {
        String v = req.param(name);
        try
        {
            return Integer.parseInt(v.trim());
        }
        catch (RuntimeException e)
        {
            throw new Fault("The request is invalid: parameter " + name + " is '" + v + "'.", "System.ArgumentException");
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2)
    {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
        double dp = p2 - p1, dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The seed folder: the system property stubserver.seed, else stubs/server/seed in or above the working dir. */
    static File seedDir()
    {
        String prop = System.getProperty("stubserver.seed");
        if (prop != null)
            return new File(prop);
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile())
        {
            File seed = new File(dir, "stubs/server/seed");
            if (seed.isDirectory())
                return seed;
        }
        throw new IllegalStateException("Seed folder stubs/server/seed not found; set -Dstubserver.seed=<folder>");
    }

    static String read(File dir, String name)
    {
        try
        {
            return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read seed file " + name, e);
        }
    }

    /** A seed file's bytes as base64, or JSON null when the name is null. */
    static Object base64(File dir, Object name)
    {
        if (name == null || JSONObject.NULL.equals(name))
            return JSONObject.NULL;
        try
        {
            return Base64.getEncoder().encodeToString(Files.readAllBytes(new File(dir, name.toString()).toPath()));
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read seed file " + name, e);
        }
    }
}

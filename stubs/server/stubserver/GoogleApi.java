/*
 * Answers the directions and geocode paths with XML built by hand: handle picks the service, and
 * xml wraps the body in its root element. Origins and destinations go through point, first as
 * "lat,lng" and otherwise as the first seed place whose name starts the text. Addresses come from
 * nearest, the seed place closest to a point. Each step's polyline is encoded from zero, while the
 * overview polyline shares one prev array across steps so each piece continues from the last
 * point; later steps drop their first point, which repeats the previous step's end.
 */
package stubserver;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Stands in for Google's directions and geocoding web services in their XML form
 * (maps/api/directions/xml, maps/api/geocode/xml). Directions: one route with one leg from origin
 * to destination, its length the great-circle distance times a road factor, driven at an average
 * speed, cut into steps along the way, each with an encoded polyline. Geocoding: the nearest place of
 * the seed's place list (stubs/server/seed/places.json).
 */
final class GoogleApi
{
    /** Road length per km of great-circle distance. */
    static final double ROAD_FACTOR = 1.2;
    /** Average driving speed in km/h. */
    static final double SPEED_KMH = 100;
    /** About how long a step is, in km. */
    private static final double STEP_KM = 40;

    private final JSONArray mPlaces;
    private final String mCountry, mCountryCode;

    GoogleApi(File seed) throws JSONException
    {
        JSONObject places = new JSONObject(StubServer.read(seed, "places.json"));
        mPlaces = places.getJSONArray("places");
        mCountry = places.getString("Country");
        mCountryCode = places.getString("CountryCode");
    }

    /**
     * No key or other credential is read here, whereas Google's web services refuse a request
     * without a valid API key with status REQUEST_DENIED.
     */
    Res handle(Req req, String service) throws JSONException
    {
        if (service.equals("directions/xml"))
            return xml("DirectionsResponse", directions(req));
        if (service.equals("geocode/xml"))
            return xml("GeocodeResponse", geocode(req));
        return new Res(404, "text/html; charset=UTF-8", "<html><body>Not Found</body></html>");
    }

    private static Res xml(String root, String content)
    {
        return new Res(200, "application/xml; charset=UTF-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root + ">\n" + content + "</" + root + ">\n");
    }

    private String directions(Req req) throws JSONException
    {
        String origin = req.param("origin"), destination = req.param("destination");
        if (origin == null || destination == null)
            return " <status>INVALID_REQUEST</status>\n";
        double[] from = point(origin), to = point(destination);
        if (from == null || to == null)
            return " <status>NOT_FOUND</status>\n";
        // Distance and time come from the straight line between the two ends, scaled by
        // ROAD_FACTOR and SPEED_KMH, and the steps are equal pieces of that line, whereas Google's
        // directions service follows the road network.
        double roadKm = StubServer.km(from[0], from[1], to[0], to[1]) * ROAD_FACTOR;
        long meters = Math.round(roadKm * 1000), seconds = Math.round(roadKm / SPEED_KMH * 3600);
        int steps = Math.max(1, (int) Math.ceil(roadKm / STEP_KM));
        StringBuilder sb = new StringBuilder(" <status>OK</status>\n <route>\n  <summary>N3</summary>\n  <leg>\n");
        StringBuilder overview = new StringBuilder();
        double[] prevEnc = {0, 0};
        long doneM = 0, doneS = 0;
        for (int i = 0; i < steps; i++)
        {
            double[] a = lerp(from, to, (double) i / steps), b = lerp(from, to, (double) (i + 1) / steps);
            long m = Math.round(meters * (i + 1.0) / steps) - doneM, s = Math.round(seconds * (i + 1.0) / steps) - doneS;
            doneM += m;
            doneS += s;
            String instruction = i == 0 ? "Head <b>" + heading(a, b) + "</b>" : "Continue on <b>N3</b>";
            double[][] pts = {a, lerp(a, b, 0.5), b};
            sb.append("   <step>\n    <travel_mode>DRIVING</travel_mode>\n")
                    .append(location("start_location", a, "    "))
                    .append(location("end_location", b, "    "))
                    .append("    <polyline>\n     <points>").append(esc(encode(pts, new double[] {0, 0}))).append("</points>\n    </polyline>\n")
                    .append(valueText("duration", s, durationText(s), "    "))
                    .append("    <html_instructions>").append(esc(instruction)).append("</html_instructions>\n")
                    .append(valueText("distance", m, distanceText(m), "    "))
                    .append("   </step>\n");
            overview.append(encode(i == 0 ? pts : new double[][] {pts[1], pts[2]}, prevEnc));
        }
        sb.append(valueText("duration", seconds, durationText(seconds), "   "))
                .append(valueText("distance", meters, distanceText(meters), "   "))
                .append(location("start_location", from, "   "))
                .append(location("end_location", to, "   "))
                .append("   <start_address>").append(esc(address(nearest(from[0], from[1])))).append("</start_address>\n")
                .append("   <end_address>").append(esc(address(nearest(to[0], to[1])))).append("</end_address>\n")
                .append("  </leg>\n  <copyrights>Map data: stand-in</copyrights>\n")
                .append("  <overview_polyline>\n   <points>").append(esc(overview.toString())).append("</points>\n  </overview_polyline>\n")
                .append(" </route>\n");
        return sb.toString();
    }

    private String geocode(Req req) throws JSONException
    {
        double[] at = latLng(req.param("latlng"));
        if (at == null)
            return " <status>INVALID_REQUEST</status>\n";
        // Always one result, the nearest seed place however far away it is, whereas Google's
        // reverse geocoding can return several results or ZERO_RESULTS.
        JSONObject place = nearest(at[0], at[1]);
        double[] p = {place.getDouble("Latitude"), place.getDouble("Longitude")};
        return " <status>OK</status>\n <result>\n  <type>locality</type>\n  <type>political</type>\n"
                + "  <formatted_address>" + esc(address(place)) + "</formatted_address>\n"
                + component(place.getString("Name"), place.getString("Name"), "locality", "political")
                + component(place.getString("Province"), place.getString("ProvinceCode"), "administrative_area_level_1", "political")
                + component(mCountry, mCountryCode, "country", "political")
                + component(place.getString("PostalCode"), place.getString("PostalCode"), "postal_code", null)
                + "  <geometry>\n" + location("location", p, "   ") + "   <location_type>APPROXIMATE</location_type>\n  </geometry>\n"
                + " </result>\n";
    }

    private static String component(String longName, String shortName, String type, String type2)
    {
        return "  <address_component>\n   <long_name>" + esc(longName) + "</long_name>\n   <short_name>" + esc(shortName)
                + "</short_name>\n   <type>" + type + "</type>\n" + (type2 == null ? "" : "   <type>" + type2 + "</type>\n")
                + "  </address_component>\n";
    }

    private static String location(String tag, double[] p, String indent)
    {
        return String.format(Locale.ROOT, "%s<%s>\n%s <lat>%.7f</lat>\n%s <lng>%.7f</lng>\n%s</%s>\n", indent, tag, indent, p[0], indent, p[1], indent, tag);
    }

    private static String valueText(String tag, long value, String text, String indent)
    {
        return indent + "<" + tag + ">\n" + indent + " <value>" + value + "</value>\n" + indent + " <text>" + text + "</text>\n" + indent + "</" + tag + ">\n";
    }

    /** "2 hours 5 mins", "1 hour", "45 mins", "1 min". */
    static String durationText(long seconds)
    {
        long mins = Math.max(1, Math.round(seconds / 60.0)), hours = mins / 60;
        mins %= 60;
        String h = hours == 0 ? "" : hours + (hours == 1 ? " hour" : " hours");
        String m = mins == 0 ? "" : mins + (mins == 1 ? " min" : " mins");
        return (h + " " + m).trim();
    }

    /** "850 m", "24.5 km", "245 km". */
    static String distanceText(long meters)
    {
        if (meters < 1000)
            return meters + " m";
        if (meters < 100000)
            return String.format(Locale.ROOT, "%.1f km", meters / 1000.0);
        return Math.round(meters / 1000.0) + " km";
    }

    /** A "lat,lng" text or the name of a place; null when it is neither. */
    private double[] point(String text) throws JSONException
    {
        double[] p = latLng(text);
        if (p != null)
            return p;
        for (int i = 0; i < mPlaces.length(); i++)
        {
            JSONObject place = mPlaces.getJSONObject(i);
            if (text.trim().toLowerCase(Locale.ROOT).startsWith(place.getString("Name").toLowerCase(Locale.ROOT)))
                return new double[] {place.getDouble("Latitude"), place.getDouble("Longitude")};
        }
        return null;
    }

    private static double[] latLng(String text)
    {
        if (text == null)
            return null;
        String[] parts = text.split(",");
        try
        {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return parts.length == 2 && Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[] {lat, lng} : null;
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    private JSONObject nearest(double lat, double lng) throws JSONException
    {
        JSONObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (int i = 0; i < mPlaces.length(); i++)
        {
            JSONObject place = mPlaces.getJSONObject(i);
            double km = StubServer.km(lat, lng, place.getDouble("Latitude"), place.getDouble("Longitude"));
            if (km < bestKm)
            {
                bestKm = km;
                best = place;
            }
        }
        return best;
    }

    private String address(JSONObject place) throws JSONException
    {
        return place.getString("Name") + ", " + place.getString("PostalCode") + ", " + mCountry;
    }

    private static double[] lerp(double[] a, double[] b, double t)
    {
        return new double[] {a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
    }

    private static String heading(double[] a, double[] b)
    {
        String[] names = {"north", "north-east", "east", "south-east", "south", "south-west", "west", "north-west"};
        double deg = Math.toDegrees(Math.atan2((b[1] - a[1]) * Math.cos(Math.toRadians(a[0])), b[0] - a[0]));
        return names[(int) Math.round((deg + 360) % 360 / 45) % 8];
    }

    /** Google's encoded polyline of the points, each relative to the one before (prev holds the last point, updated). */
    static String encode(double[][] points, double[] prev)
    {
        StringBuilder sb = new StringBuilder();
        for (double[] p : points)
        {
            for (int k = 0; k < 2; k++)
            {
                long v = Math.round(p[k] * 1e5) - Math.round(prev[k] * 1e5);
                v = v < 0 ? ~(v << 1) : v << 1;
                while (v >= 0x20)
                {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            prev[0] = p[0];
            prev[1] = p[1];
        }
        return sb.toString();
    }

    private static String esc(String s)
    {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}

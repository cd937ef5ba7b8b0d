/*
 * Holds the seed's locations, vehicle classes, plazas, interests and points of interest as JSON
 * ready to send, plus trips and trip interests kept only in memory, and answers each planning
 * action through the synchronized handle. The constructor projects each location onto a flat km
 * plane and sums the segment lengths into mChain, so routeKm can place any point at its nearest
 * spot along the chain. plazasBetween compares those distances, and tollTotal adds up prices for
 * the trip's vehicle class each time trips are listed. A plaza's prices follow the order of the
 * vehicle classes, and each TollPriceId comes from the plaza id and that position: plaza 2 with
 * three classes gives ids 4 to 6. Members and logins come from the shared AccountApi. Trip ids
 * start at 1 and only count up, so a deleted trip's id is never reused.
 */
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.AccountApi.Member;
import stubserver.StubServer.Fault;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Stands in for the app server's planning API (api/Planning/...): the N3 route's locations,
 * vehicle classes, interests, points of interest, toll plazas with their prices, hash tags and
 * settings from the seed, and the members' trips and trip interests it keeps. A plaza lies between
 * two locations when its position along the route (km from the route's first location, measured
 * along the chain of locations) lies between theirs; a trip's toll total (Count) sums its vehicle
 * class's prices at those plazas.
 */
final class PlanningApi
{
    static final class Trip
    {
        int mTripId, mMemberId, mVehicleClassId, mStartLocationId, mEndLocationId, mDistance;
        double mDuration;
        String mTravelDate;
    }

    private final AccountApi mAccount;
    private final JSONArray mLocations = new JSONArray();
    private final JSONArray mVehicleClasses = new JSONArray();
    private final JSONArray mInterests;
    private final JSONArray mPois = new JSONArray();
    private final JSONArray mPlazas = new JSONArray();
    private final JSONArray mHashTags;
    private final JSONObject mSettings;
    /** Route chain: x, y (km on a local plane) and km from the start at each location. */
    private final double[][] mChain;
    private final Map<Integer, Trip> mTrips = new LinkedHashMap<Integer, Trip>();
    private final Map<Integer, Set<Integer>> mTripInterests = new LinkedHashMap<Integer, Set<Integer>>();
    private int mNextTripId = 1;

    PlanningApi(File seed, AccountApi account) throws JSONException
    {
        mAccount = account;
        JSONObject route = new JSONObject(StubServer.read(seed, "route.json"));
        JSONArray locations = route.getJSONArray("locations");
        mChain = new double[locations.length()][3];
        for (int i = 0; i < locations.length(); i++)
        {
            JSONObject loc = locations.getJSONObject(i);
            mLocations.put(loc);
            mChain[i][0] = loc.getDouble("Longitude") * 111.32 * Math.cos(Math.toRadians(loc.getDouble("Latitude")));
            mChain[i][1] = loc.getDouble("Latitude") * 110.57;
            if (i > 0)
                mChain[i][2] = mChain[i - 1][2] + Math.hypot(mChain[i][0] - mChain[i - 1][0], mChain[i][1] - mChain[i - 1][1]);
        }
        JSONArray classes = route.getJSONArray("vehicleClasses");
        for (int i = 0; i < classes.length(); i++)
        {
            JSONObject c = classes.getJSONObject(i);
            JSONObject vc = new JSONObject();
            vc.put("VehicleClassId", c.getInt("VehicleClassId"));
            vc.put("Name", c.getString("Name"));
            vc.put("Image", StubServer.base64(seed, c.opt("ImageFile")));
            mVehicleClasses.put(vc);
        }
        JSONArray plazas = route.getJSONArray("tollPlazas");
        for (int i = 0; i < plazas.length(); i++)
        {
            JSONObject p = plazas.getJSONObject(i);
            int plazaId = p.getInt("TollPlazaId");
            JSONObject plaza = new JSONObject();
            plaza.put("TollPlazaId", plazaId);
            plaza.put("TollPlazaName", p.getString("TollPlazaName"));
            plaza.put("GPSCOOrdinate", p.getDouble("Latitude") + "," + p.getDouble("Longitude"));
            plaza.put("Latitude", p.getDouble("Latitude"));
            plaza.put("Longitude", p.getDouble("Longitude"));
            JSONArray prices = new JSONArray();
            JSONArray values = p.getJSONArray("Prices");
            for (int c = 0; c < mVehicleClasses.length(); c++)
            {
                JSONObject price = new JSONObject();
                price.put("TollPriceId", (plazaId - 1) * mVehicleClasses.length() + c + 1);
                price.put("TollPlazaId", plazaId);
                price.put("VehicleClassId", mVehicleClasses.getJSONObject(c).getInt("VehicleClassId"));
                price.put("VehicleClass", mVehicleClasses.getJSONObject(c).getString("Name"));
                price.put("Value", values.getInt(c));
                prices.put(price);
            }
            JSONObject entry = new JSONObject();
            entry.put("objTollPlaza", plaza);
            entry.put("lstPrice", prices);
            mPlazas.put(entry);
        }
        mHashTags = route.getJSONArray("hashTags");
        mSettings = route.getJSONObject("settings");
        JSONObject interests = new JSONObject(StubServer.read(seed, "interests.json"));
        mInterests = interests.getJSONArray("interests");
        JSONArray pois = interests.getJSONArray("pointsOfInterest");
        for (int i = 0; i < pois.length(); i++)
        {
            JSONObject p = pois.getJSONObject(i);
            JSONObject poi = new JSONObject();
            for (String key : new String[] {"PointOfInterestId", "InterestId", "PlaceName", "Description", "Latitude", "Longitude", "PhysicalAddress"})
                poi.put(key, p.get(key));
            poi.put("GPSCOOrdinate", p.getDouble("Latitude") + "," + p.getDouble("Longitude"));
            poi.put("Image", StubServer.base64(seed, p.opt("ImageFile")));
            mPois.put(poi);
        }
    }

    synchronized Res handle(Req req, String name) throws JSONException
    {
        switch (name)
        {
            case "getlistsetting":
            {
                String key = req.param("KEY");
                if (key == null || !mSettings.has(key))
                    throw new Fault("No setting is stored under the key '" + key + "'.", "System.Collections.Generic.KeyNotFoundException");
                JSONObject setting = new JSONObject();
                setting.put("Key", key);
                setting.put("Value", mSettings.getString(key));
                return StubServer.json(setting);
            }
            case "getvehicleclasses":
                return StubServer.json(mVehicleClasses);
            case "getlocations":
                return StubServer.json(mLocations);
            case "getgatewayinterests":
                return StubServer.json(mInterests);
            case "gethashtag":
                return StubServer.json(mHashTags);
            case "getpointofinterestbyid":
                return StubServer.json(find(mPois, "PointOfInterestId", StubServer.intParam(req, "PointInterestId"), "Point of interest"));
            case "gettollplazadetails":
                return StubServer.json(plazasBetween(StubServer.intParam(req, "StartLocationId"), StubServer.intParam(req, "EndLocationId")));
            case "addtrip":
            case "updatetrip":
                return StubServer.json(tripJson(saveTrip(req.json(), name.equals("addtrip"))));
            case "addtripinterests":
                return StubServer.json(addTripInterests(req.jsonArray()));
            case "gettripinterests":
                return StubServer.json(tripInterests(StubServer.intParam(req, "tripId")));
            case "gettrippointofinterests":
                return StubServer.json(tripPois(StubServer.intParam(req, "tripId")));
            case "getusertrips":
            {
                JSONObject body = req.json();
                AccountApi.User user = mAccount.login(StubServer.textOf(body, "UserName"), StubServer.textOf(body, "Password"));
                if (user == null)
                    return StubServer.json(401, StubServer.NOT_AUTHORIZED);
                return StubServer.json(tripEntries(mAccount.memberOfUser(user.mUserId, false)));
            }
            case "getusertripsbyproviderid":
            {
                boolean facebook = "true".equalsIgnoreCase(req.param("Flag"));
                return StubServer.json(tripEntries(mAccount.findMember(facebook, req.param("ProviderUserId"))));
            }
            case "deletetrip":
            {
                int tripId = StubServer.intOf(req.json(), "TripId");
                existingTrip(tripId);
                mTrips.remove(tripId);
                mTripInterests.remove(tripId);
                JSONObject answer = new JSONObject();
                answer.put("TripId", tripId);
                answer.put("IsDeleted", true);
                return StubServer.json(answer);
            }
            default:
                return StubServer.error(404, "No action was found on the controller 'Planning' that matches '" + name + "'.",
                        "System.Web.Http.HttpResponseException");
        }
    }

    /** Km along the route (from its first location) of the point's nearest spot on the chain. */
    double routeKm(double lat, double lng)
    {
        double x = lng * 111.32 * Math.cos(Math.toRadians(lat)), y = lat * 110.57;
        double best = Double.MAX_VALUE, km = 0;
        for (int i = 1; i < mChain.length; i++)
        {
            double[] a = mChain[i - 1], b = mChain[i];
            double dx = b[0] - a[0], dy = b[1] - a[1], len2 = dx * dx + dy * dy;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((x - a[0]) * dx + (y - a[1]) * dy) / len2));
            double d = Math.hypot(a[0] + t * dx - x, a[1] + t * dy - y);
            if (d < best)
            {
                best = d;
                km = a[2] + t * (b[2] - a[2]);
            }
        }
        return km;
    }

    /** The plazas strictly between the two locations along the route, in the order of travel. */
    private JSONArray plazasBetween(int startId, int endId) throws JSONException
    {
        double from = locationKm(startId), to = locationKm(endId);
        List<double[]> found = new ArrayList<double[]>();
        for (int i = 0; i < mPlazas.length(); i++)
        {
            JSONObject plaza = mPlazas.getJSONObject(i).getJSONObject("objTollPlaza");
            double km = routeKm(plaza.getDouble("Latitude"), plaza.getDouble("Longitude"));
            if (km > Math.min(from, to) && km < Math.max(from, to))
                found.add(new double[] {Math.abs(km - from), i});
        }
        found.sort((a, b) -> Double.compare(a[0], b[0]));
        JSONArray list = new JSONArray();
        for (double[] f : found)
            list.put(mPlazas.getJSONObject((int) f[1]));
        return list;
    }

    private double locationKm(int locationId) throws JSONException
    {
        JSONObject loc = find(mLocations, "LocationId", locationId, "Location");
        return routeKm(loc.getDouble("Latitude"), loc.getDouble("Longitude"));
    }

    /** The toll total of a trip: its vehicle class's prices at the plazas it passes. */
    private int tollTotal(Trip trip) throws JSONException
    {
        JSONArray plazas = plazasBetween(trip.mStartLocationId, trip.mEndLocationId);
        int total = 0;
        for (int i = 0; i < plazas.length(); i++)
        {
            JSONArray prices = plazas.getJSONObject(i).getJSONArray("lstPrice");
            for (int j = 0; j < prices.length(); j++)
                if (prices.getJSONObject(j).getInt("VehicleClassId") == trip.mVehicleClassId)
                    total += prices.getJSONObject(j).getInt("Value");
        }
        return total;
    }

    private Trip saveTrip(JSONObject body, boolean add) throws JSONException
    {
        Trip trip = add ? new Trip() : existingTrip(StubServer.intOf(body, "TripId"));
        int memberId = StubServer.intOf(body, "MemberId");
        if (mAccount.member(memberId) == null)
            throw new Fault("Member " + memberId + " does not exist.", "System.Collections.Generic.KeyNotFoundException");
        int vehicleClassId = StubServer.intOf(body, "VehicleClassId");
        find(mVehicleClasses, "VehicleClassId", vehicleClassId, "Vehicle class");
        int start = StubServer.intOf(body, "StartLocationId"), end = StubServer.intOf(body, "EndLocationId");
        find(mLocations, "LocationId", start, "Location");
        find(mLocations, "LocationId", end, "Location");
        if (start == end)
            throw new Fault("The start and end locations of a trip must differ.", "System.ArgumentException");
        String travelDate = StubServer.textOf(body, "TravelDate");
        if (!travelDate.matches("\\d{4}-\\d{2}-\\d{2}T.*"))
            throw new Fault("The value '" + travelDate + "' is not valid for TravelDate.", "System.FormatException");
        trip.mMemberId = memberId;
        trip.mVehicleClassId = vehicleClassId;
        trip.mStartLocationId = start;
        trip.mEndLocationId = end;
        trip.mTravelDate = travelDate;
        trip.mDuration = body.optDouble("Duration", 0);
        trip.mDistance = StubServer.intOf(body, "Distance");
        if (add)
        {
            trip.mTripId = mNextTripId++;
            mTrips.put(trip.mTripId, trip);
        }
        return trip;
    }

    private Trip existingTrip(int tripId)
    {
        Trip trip = mTrips.get(tripId);
        if (trip == null)
            throw new Fault("Trip " + tripId + " does not exist.", "System.Collections.Generic.KeyNotFoundException");
        return trip;
    }

    private JSONArray addTripInterests(JSONArray items) throws JSONException
    {
        Map<Integer, Set<Integer>> chosen = new LinkedHashMap<Integer, Set<Integer>>();
        for (int i = 0; i < items.length(); i++)
        {
            JSONObject item = items.getJSONObject(i);
            int tripId = StubServer.intOf(item, "TripId"), interestId = StubServer.intOf(item, "InterestId");
            existingTrip(tripId);
            find(mInterests, "InterestId", interestId, "Interest");
            chosen.computeIfAbsent(tripId, k -> new LinkedHashSet<Integer>()).add(interestId);
        }
        // The app sends a trip's whole choice, so it replaces what the trip had.
        mTripInterests.putAll(chosen);
        JSONArray saved = new JSONArray();
        for (Map.Entry<Integer, Set<Integer>> e : chosen.entrySet())
            for (int interestId : e.getValue())
            {
                JSONObject obj = new JSONObject();
                obj.put("TripId", e.getKey());
                obj.put("InterestId", interestId);
                saved.put(obj);
            }
        return saved;
    }

    private JSONArray tripInterests(int tripId) throws JSONException
    {
        JSONArray list = new JSONArray();
        for (int interestId : mTripInterests.getOrDefault(tripId, new LinkedHashSet<Integer>()))
        {
            JSONObject obj = new JSONObject();
            obj.put("TripId", tripId);
            obj.put("InterestId", interestId);
            obj.put("Interest", find(mInterests, "InterestId", interestId, "Interest"));
            list.put(obj);
        }
        return list;
    }

    private JSONArray tripPois(int tripId) throws JSONException
    {
        Set<Integer> interests = mTripInterests.getOrDefault(tripId, new LinkedHashSet<Integer>());
        JSONArray list = new JSONArray();
        for (int i = 0; i < mPois.length(); i++)
            if (interests.contains(mPois.getJSONObject(i).getInt("InterestId")))
                list.put(mPois.getJSONObject(i));
        return list;
    }

    private JSONArray tripEntries(Member member) throws JSONException
    {
        JSONArray list = new JSONArray();
        if (member == null)
            return list;
        for (Trip trip : mTrips.values())
        {
            if (trip.mMemberId != member.mMemberId)
                continue;
            JSONObject obj = tripJson(trip);
            JSONObject m = mAccount.memberJson(member);
            m.remove("ProfileImage");
            obj.put("Member", m);
            obj.put("VehicleClass", find(mVehicleClasses, "VehicleClassId", trip.mVehicleClassId, "Vehicle class"));
            obj.put("StartLocation", find(mLocations, "LocationId", trip.mStartLocationId, "Location"));
            obj.put("EndLocation", find(mLocations, "LocationId", trip.mEndLocationId, "Location"));
            JSONObject entry = new JSONObject();
            entry.put("Trip", obj);
            entry.put("Count", tollTotal(trip));
            list.put(entry);
        }
        return list;
    }

    private static JSONObject tripJson(Trip trip) throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("TripId", trip.mTripId);
        obj.put("TravelDate", trip.mTravelDate);
        obj.put("Duration", trip.mDuration);
        obj.put("Distance", trip.mDistance);
        obj.put("MemberId", trip.mMemberId);
        obj.put("VehicleClassId", trip.mVehicleClassId);
        obj.put("StartLocationId", trip.mStartLocationId);
        obj.put("EndLocationId", trip.mEndLocationId);
        obj.put("IsDeleted", false);
        return obj;
    }

    /** The item of the list whose key holds that id; a missing one is refused. */
    private static JSONObject find(JSONArray list, String key, int id, String what) throws JSONException
    {
        for (int i = 0; i < list.length(); i++)
            if (list.getJSONObject(i).getInt(key) == id)
                return list.getJSONObject(i);
        throw new Fault(what + " " + id + " does not exist.", "System.Collections.Generic.KeyNotFoundException");
    }
}

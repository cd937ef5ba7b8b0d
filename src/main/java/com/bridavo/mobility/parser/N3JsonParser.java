/*
 * Converts JSON replies from the server into the app's value objects, one static method per reply
 * kind, and copies some user fields into the SharedDataUtils singleton. Most PARSE_ constants hold
 * the exact name of a parse method in this class. Array parsers run a try block per element, so
 * one bad element never stops the loop; whether that element is dropped or added half filled
 * depends on whether the add sits inside the try or after the catch. Several methods return their
 * input unchanged, and parseTrafficData returns null.
 */
package com.bridavo.mobility.parser;

import com.vellania.powerlibrary.businessobjects.ErrorVO;
import com.bridavo.mobility.utils.SharedDataUtils;
import com.bridavo.mobility.vo.EndLocationVO;
import com.bridavo.mobility.vo.HashTagsVO;
import com.bridavo.mobility.vo.PointOfInterestVO;
import com.bridavo.mobility.vo.StartLocationVO;
import com.bridavo.mobility.vo.TollPlazaVO;
import com.bridavo.mobility.vo.TollPriceVO;
import com.bridavo.mobility.vo.TripsVO;
import com.bridavo.mobility.vo.UserInterestsVO;
import com.bridavo.mobility.vo.UserProfileVO;
import com.bridavo.mobility.vo.UserVO;
import com.bridavo.mobility.vo.VehicleClassVO;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class N3JsonParser
{
    // Object type decide to parser from response
    public static final String PARSE_POI_OBJECT = "parsePOIObject";
    public static final String PARSE_REGISTRATION = "parseRegistrationResponse";
    public static final String PARSE_USERDETAILS = "parseAddUserDetails";
    public static final String PARSE_FBTW_USERDETAILS = "parseFBTWuserDetails";
    public static final String PARSE_USER_TRIPS = "parseUserTrips";
    public static final String PARSE_VEHICLE_CLASSES = "parseVehicleClasses";
    public static final String PARSE_ADD_TRIP_INTERESTS = "parseAddTripInterests";
    public static final String PARSE_TRIP_INTERESTS_BY_ID = "parseTripInterestsById";
    public static final String PARSE_LOCATIONS = "parseLocations";
    public static final String PARSE_TOLLPLAZA_DETAILS = "parseTollPlazaDetails";
    public static final String PARSE_RESET_PASSWORD = "parseResetObject";
    public static final String PARSE_SETTINGS_INFO = "parseSettingsInfo";
    public static final String PARSE_HASH_TAGS = "parseHashTags";
    public static final String PARSE_TRAFFIC_DATA = "parseTrafficData";
    public static final String PARSE_DELETE_RESPONSE = "parseDeleteTrip";
    public static final String PARSE_POI_INTEREST = "parsePOInterest";
    public static final String PARSE_ADD_TRIP = "parseAddTrip";
    public static final String PARSE_LOGIN = "parseLogin";
    public static final String PARSE_USER_INTERESTS = "parseUserInterests";

    /**
     * Keys for the fields of a server error object.
     */
    public static final String EXCEPTION_MESSAGE = "ExceptionMessage";
    public static final String EXCEPTION_TYPE = "ExceptionType";
    public static final String MESSAGE = "Message";

    /**
     * This method parse POI Object
     * 
     * @param jobj
     *            {@link org.json.JSONObject}
     * @return {@link com.bridavo.mobility.vo.PointOfInterestVO}
     */
    public static PointOfInterestVO parsePOIObject(JSONObject jobj)
    {

        // The VO exists before the try, so a missing or mistyped field stops filling at that point
        // and the partly filled object is still returned; with no Image key, only Description is
        // set.
        PointOfInterestVO poiVO = new PointOfInterestVO();

        try
        {
            poiVO.setDescription(jobj.getString("Description"));
            poiVO.setImage(jobj.getString("Image"));
            poiVO.setPlaceName(jobj.getString("PlaceName"));
            // Latitude and Longitude are kept as strings, not parsed to numbers.
            poiVO.setLatitude(jobj.getString("Latitude"));
            poiVO.setLongitude(jobj.getString("Longitude"));
            poiVO.setInterestId(jobj.getInt("InterestId"));
            poiVO.setPointOfInterestId(jobj.getInt("PointOfInterestId"));
            // The key must match the reply exactly, including this spelling, since JSON keys are
            // case sensitive.
            poiVO.setGpsCoordinate(jobj.getString("GPSCOOrdinate"));
            poiVO.setPhysicalAddress(jobj.getString("PhysicalAddress"));

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return poiVO;
    }

    /**
     * This method handles Error Message
     * 
     * @param json
     *            {@link org.json.JSONObject}
     * @return {@link com.vellania.powerlibrary.businessobjects.ErrorVO}
     */
    public static ErrorVO getError(JSONObject json)
    {
        // A field is copied only when its key is present, so the has checks keep getString from
        // throwing; with neither key, a default ErrorVO comes back.
        ErrorVO errorVO = new ErrorVO();
        try
        {
            if (json.has(EXCEPTION_MESSAGE))
            {
                errorVO.setMessage(json.getString(EXCEPTION_MESSAGE));
            }
            if (json.has(EXCEPTION_TYPE))
            {
                // Any ExceptionType key sets code 500 whatever its value; the type text itself is
                // not kept.
                errorVO.setCode(500);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return errorVO;
    }

    /**
     * This method parse registration response
     * 
     * @param jsonObject
     *            {@link org.json.JSONObject}
     * @return {@link org.json.JSONObject}
     */
    public static Object parseRegistrationResponse(JSONObject jsonObject)
    {
        try
        {
            // getString throws on a missing key instead of returning null, so a missing UserId or
            // UserName lands in the catch before either value is stored; the input object is
            // returned either way.
            if (jsonObject.getString("UserId") != null && jsonObject.getString("UserName") != null)
            {
                SharedDataUtils.getInstance().setSharedData("UserId", jsonObject.getString("UserId"));
                SharedDataUtils.getInstance().setSharedData("UserName", jsonObject.getString("UserName"));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * This method parse JSONObject and Save Data In SharedDataUtils
     * 
     * @param jsonObj
     *            {@link org.json.JSONObject}
     * @return {@link org.json.JSONObject}
     */
    public static Object parseAddUserDetails(JSONObject jsonObj)
    {
        try
        {
            // All six keys must be present or nothing is stored.
            if (jsonObj.has("MemberId") && jsonObj.has("Email") && jsonObj.has("Name") && jsonObj.has("Surname") && jsonObj.has("Mobile")
                    && jsonObj.has("UserId"))
            {
                SharedDataUtils.getInstance().setSharedData("MemberId", jsonObj.getString("MemberId"));
                SharedDataUtils.getInstance().setSharedData("Name", jsonObj.getString("Name"));
                SharedDataUtils.getInstance().setSharedData("Surname", jsonObj.getString("Surname"));
                SharedDataUtils.getInstance().setSharedData("Mobile", jsonObj.getString("Mobile"));
                SharedDataUtils.getInstance().setSharedData("Email", jsonObj.getString("Email"));
                // UserId is stored as an int here, whereas parseRegistrationResponse stores it as
                // a String.
                SharedDataUtils.getInstance().setSharedData("UserId", jsonObj.getInt("UserId"));
                // ProfileImage is outside the has check, so when it is absent getString throws
                // after the six fields above are already stored, and only the image is skipped.
                if (jsonObj.getString("ProfileImage") != null)
                {
                    SharedDataUtils.getInstance().setSharedData("ProfileImage", jsonObj.getString("ProfileImage"));
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * This method parse Facebook/twitter response
     * 
     * @param jobj
     *            {@link org.json.JSONObject}
     * @return {@link org.json.JSONObject}
     */
    public static Object parseFBTWuserDetails(JSONObject jobj)
    {
        // Returns the social-login reply object as is; nothing is read or stored.
        return jobj;
    }

    /**
     * This method parse user interests
     * 
     * @param jsonArr
     *            {@link org.json.JSONArray}
     * @return {@link java.util.ArrayList}
     */
    public static Object parseUserInterests(JSONArray jsonArr)
    {
        // Each element is added only after both fields are read, so an element lacking InterestId
        // or Name is left out of the list.
        final ArrayList<UserInterestsVO> userInterestsVO = new ArrayList<UserInterestsVO>();
        for (int i = 0; i < jsonArr.length(); i++)
        {
            try
            {
                UserInterestsVO userInterest = new UserInterestsVO();
                // The cast assumes every element is an object; any other value throws
                // ClassCastException, which this catch does not handle, so it leaves the method.
                JSONObject jObj = (JSONObject) jsonArr.get(i);
                userInterest.setInterestId(jObj.getInt("InterestId"));
                // The interest's display text comes from the Name key.
                userInterest.setInterestDetail(jObj.getString("Name"));
                userInterestsVO.add(userInterest);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return userInterestsVO;
    }

    /**
     * This method parse user POI interests
     * 
     * @param jArr
     *            {@link org.json.JSONArray}
     * @return {@link java.util.ArrayList}
     */
    public static Object parsePOInterest(JSONArray jArr)
    {
        final ArrayList<PointOfInterestVO> poiInterestList = new ArrayList<PointOfInterestVO>();

        for (int i = 0; i < jArr.length(); i++)
        {
            try
            {
                // parsePOIObject catches its own field errors, so partly filled POIs are still
                // added; only an element that is not an object is skipped here.
                PointOfInterestVO poiVO = parsePOIObject(jArr.getJSONObject(i));
                poiInterestList.add(poiVO);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        // An empty array yields an empty list.
        return poiInterestList;
    }

    /**
     * This method parse user trips
     * 
     * @param jsonArr
     *            {@link org.json.JSONArray}
     * @return {@link java.util.ArrayList}
     */
    public static Object parseUserTrips(JSONArray jsonArr)
    {
        final ArrayList<TripsVO> tripsList = new ArrayList<TripsVO>();

        for (int i = 0; i < jsonArr.length(); i++)
        {
            // Fresh VOs per element keep one trip's data from leaking into the next.
            TripsVO tripsVO = new TripsVO();
            UserVO userVO = new UserVO();
            VehicleClassVO vehicleClassVo = new VehicleClassVO();
            StartLocationVO startLocVo = new StartLocationVO();
            EndLocationVO endLocVo = new EndLocationVO();
            UserProfileVO userProfileVo = new UserProfileVO();
            try
            {
                // Each element wraps the trip under Trip and may carry Count beside it, e.g.
                // {"Trip": {...}, "Count": 3}.
                JSONObject fullJObj = jsonArr.getJSONObject(i);

                JSONObject jobj = fullJObj.getJSONObject("Trip");
                tripsVO.setTripId(jobj.getInt("TripId"));
                tripsVO.setTravelDate(jobj.getString("TravelDate"));
                // getInt on a fractional number truncates, so a Distance of 12.7 becomes 12, while
                // Duration keeps its fraction as a double.
                tripsVO.setDuration(jobj.getDouble("Duration"));
                tripsVO.setDistance(jobj.getInt("Distance"));
                tripsVO.setMemberId(jobj.getInt("MemberId"));

                // Member and VehicleClass are required; if either is missing the exception skips
                // the add below and the whole trip is dropped.
                JSONObject memberObj = jobj.getJSONObject("Member");

                userVO.setMemberId(memberObj.getInt("MemberId"));
                userVO.setEmail(memberObj.getString("Email"));
                userVO.setMobile(memberObj.getString("Mobile"));
                userVO.setName(memberObj.getString("Name"));
                userVO.setSurName(memberObj.getString("Surname"));
                userVO.setUserId(memberObj.getInt("UserId"));

                // UserProfile is nested inside Member, so its absence also drops the trip.
                JSONObject userProfObj = memberObj.getJSONObject("UserProfile");
                userProfileVo.setUserId(userProfObj.getInt("UserId"));
                userProfileVo.setUserName(userProfObj.getString("UserName"));

                userVO.setUserProfileVo(userProfileVo);

                tripsVO.setUserVo(userVO);

                // VehicleClassId is read from the trip itself, separately from the nested
                // VehicleClass object read next.
                tripsVO.setVehicleClassId(jobj.getInt("VehicleClassId"));

                final JSONObject vehicleClassObj = jobj.getJSONObject("VehicleClass");
                vehicleClassVo.setName(vehicleClassObj.getString("Name"));
                vehicleClassVo.setVehicleClassId(vehicleClassObj.getInt("VehicleClassId"));
                vehicleClassVo.setImage(vehicleClassObj.getString("Image"));

                tripsVO.setVehicleVO(vehicleClassVo);

                tripsVO.setStartLocationId(jobj.getInt("StartLocationId"));

                // StartLocation is optional: when absent the trip keeps an empty StartLocationVO,
                // while StartLocationId above is still required.
                if (jobj.has("StartLocation"))
                {
                    // getJSONObject throws instead of returning null when the value is JSON null
                    // or not an object, so such a StartLocation drops the whole trip.
                    if (jobj.getJSONObject("StartLocation") != null)
                    {
                        final JSONObject startLocClassObj = jobj.getJSONObject("StartLocation");
                        startLocVo.setStartLocationId(startLocClassObj.getInt("LocationId"));
                        startLocVo.setStartLocationName(startLocClassObj.getString("Name"));
                        startLocVo.setLatitude(startLocClassObj.getString("Latitude"));
                        startLocVo.setLongitude(startLocClassObj.getString("Longitude"));
                    }
                }

                tripsVO.setStartLocVO(startLocVo);

                tripsVO.setEndLocationId(jobj.getInt("EndLocationId"));

                // EndLocation follows the same optional rule as StartLocation, with EndLocationId
                // still required.
                if (jobj.has("EndLocation"))
                {
                    if (jobj.getJSONObject("EndLocation") != null)
                    {
                        final JSONObject endLocClassObj = jobj.getJSONObject("EndLocation");
                        endLocVo.setEndLocationId(endLocClassObj.getInt("LocationId"));
                        endLocVo.setEndLocationName(endLocClassObj.getString("Name"));
                        endLocVo.setLatitude(endLocClassObj.getString("Latitude"));
                        endLocVo.setLongitude(endLocClassObj.getString("Longitude"));
                    }
                }

                tripsVO.setEndLocVO(endLocVo);
                // Count is read from the outer element, not from Trip, and becomes the toll total
                // only when present.
                if (fullJObj.has("Count"))
                    tripsVO.setTollTotal(fullJObj.getInt("Count"));
                // Reached only when every required field above was read, so the list holds
                // complete trips only.
                tripsList.add(tripsVO);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return tripsList;
    }

    /**
     * This method parse add trips
     * 
     * @param jobj
     *            {@link org.json.JSONObject}
     * @return {@link org.json.JSONObject}
     */
    public static Object parseAddTrip(JSONObject jobj)
    {
        return jobj;
    }

    /**
     * This method parse vehicle classes
     * 
     * @param jarr
     *            {@link org.json.JSONArray}
     * @return {@link java.util.ArrayList}
     */
    public static Object parseVehicleClasses(JSONArray jarr)
    {
        final ArrayList<VehicleClassVO> vehicleClassList = new ArrayList<VehicleClassVO>();

        for (int i = 0; i < jarr.length(); i++)
        {
            // The VO is created outside the try and added after the catch, so a bad element still
            // adds a partly filled entry; the list always has one entry per array element.
            VehicleClassVO vehicleVO = new VehicleClassVO();
            try
            {
                JSONObject jobj = jarr.getJSONObject(i);

                vehicleVO.setName(jobj.getString("Name"));
                vehicleVO.setImage(jobj.getString("Image"));
                vehicleVO.setVehicleClassId(jobj.getInt("VehicleClassId"));

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            vehicleClassList.add(vehicleVO);
        }
        return vehicleClassList;
    }

    /**
     * This method parse add trip interests
     * 
     * @param jsonArray
     *            {@link org.json.JSONArray}
     * @return {@link org.json.JSONArray}
     */
    public static Object parseAddTripInterests(JSONArray jsonArray)
    {
        return jsonArray;
    }

    /**
     * This method parse trip interests by id
     * 
     * @param jArr
     *            {@link org.json.JSONArray}
     * @return {@link org.json.JSONArray}
     */
    public static Object parseTripInterestsById(JSONArray jArr)
    {
        return jArr;
    }

    /**
     * This method parse locations
     * 
     * @param jarr
     *            {@link org.json.JSONArray}
     * @return {@link java.util.ArrayList}
     */
    public static Object parseLocations(JSONArray jarr)
    {
        final ArrayList<StartLocationVO> locationList = new ArrayList<StartLocationVO>();

        for (int i = 0; i < jarr.length(); i++)
        {
            // As with vehicle classes, every element yields an entry, and a failure leaves later
            // fields at their defaults; with no Name key only the id is set.
            StartLocationVO locVO = new StartLocationVO();
            try
            {
                JSONObject jobj = jarr.getJSONObject(i);
                locVO.setStartLocationId(jobj.getInt("LocationId"));
                locVO.setStartLocationName(jobj.getString("Name"));
                locVO.setLatitude(jobj.getString("Latitude"));
                locVO.setLongitude(jobj.getString("Longitude"));

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            locationList.add(locVO);
        }
        return locationList;

    }

    /**
     * This method parse toll plaza details
     * 
     * @param responseArr
     *            {@link org.json.JSONArray}
     * @return {@link java.util.ArrayList}
     */
    public static Object parseTollPlazaDetails(JSONArray responseArr)
    {
        final ArrayList<TollPlazaVO> tollList = new ArrayList<TollPlazaVO>();
        for (int i = 0; i < responseArr.length(); i++)
        {
            try
            {
                // A plaza and its prices share one try, so a missing plaza field or any bad price
                // drops the whole plaza rather than just that price.
                TollPlazaVO tollVO = new TollPlazaVO();
                JSONObject fullObj = responseArr.getJSONObject(i);

                // Each element pairs plaza details under objTollPlaza with its prices under
                // lstPrice.
                final JSONObject tollPlazaObj = fullObj.getJSONObject("objTollPlaza");
                tollVO.setTollPlazaId(tollPlazaObj.getInt("TollPlazaId"));
                tollVO.setTollPlazaName(tollPlazaObj.getString("TollPlazaName"));
                tollVO.setGpsCoordinate(tollPlazaObj.getString("GPSCOOrdinate"));
                tollVO.setLatitude(tollPlazaObj.getString("Latitude"));
                tollVO.setLongitude(tollPlazaObj.getString("Longitude"));

                // lstPrice must be present; an empty array gives the plaza an empty price list.
                final JSONArray tollPriceArr = fullObj.getJSONArray("lstPrice");
                final ArrayList<TollPriceVO> tollPriceList = new ArrayList<TollPriceVO>();

                for (int j = 0; j < tollPriceArr.length(); j++)
                {

                    TollPriceVO tollPriceVO = new TollPriceVO();
                    JSONObject priceObj = tollPriceArr.getJSONObject(j);
                    tollPriceVO.setTollPriceId(priceObj.getInt("TollPriceId"));
                    tollPriceVO.setTollPlazaId(priceObj.getInt("TollPlazaId"));
                    tollPriceVO.setVehicleClassId(priceObj.getInt("VehicleClassId"));
                    tollPriceVO.setVehicleClass(priceObj.getString("VehicleClass"));
                    // Value is read as an int, so a fractional price is truncated.
                    tollPriceVO.setValue(priceObj.getInt("Value"));
                    tollPriceList.add(tollPriceVO);
                }

                tollVO.setTollPriceVoList(tollPriceList);

                tollList.add(tollVO);

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }

        return tollList;
    }

    /**
     * This method parse reset password object
     * 
     * @param obj
     *            {@link org.json.JSONObject}
     * @return {@link org.json.JSONObject}
     */
    public static Object parseResetObject(JSONObject obj)
    {
        return obj;
    }

    /**
     * This method parse settings info
     * 
     * @param jobj
     *            {@link org.json.JSONObject}
     * @return {@link org.json.JSONObject}
     */
    public static Object parseSettingsInfo(JSONObject jobj)
    {
        return jobj;
    }

    /**
     * This method parse hash tags
     * 
     * @param jarr
     *            {@link org.json.JSONArray}
     * @return {@link java.util.ArrayList}
     */
    public static Object parseHashTags(JSONArray jarr)
    {
        final ArrayList<HashTagsVO> hashtagsList = new ArrayList<HashTagsVO>();
        for (int j = 0; j < jarr.length(); j++)
        {
            // The placeholder is replaced at once; if getJSONObject throws, the entry is still
            // added with default fields because the add sits after the catch.
            JSONObject hashJsonObj = new JSONObject();
            HashTagsVO hashTagVo = new HashTagsVO();
            try
            {
                hashJsonObj = jarr.getJSONObject(j);
                hashTagVo.setHashTagId(hashJsonObj.getInt("HashTagId"));
                hashTagVo.setHashTagCode(hashJsonObj.getString("Code"));
                hashTagVo.setHashTagName(hashJsonObj.getString("Name"));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            hashtagsList.add(hashTagVo);
        }
        return hashtagsList;
    }

    /**
     * This method parse traffic data
     * 
     * @param response
     *            String
     * @return always null
     */
    public static Object parseTrafficData(String response)
    {
        // The response text is not parsed.
        return null;
    }

    /**
     * This method parse delete trip response
     * 
     * @param jobj
     *            {@link org.json.JSONObject}
     * @return {@link org.json.JSONObject}
     */
    public static Object parseDeleteTrip(JSONObject jobj)
    {
        return jobj;
    }

}

/*
 * Mutable record of one trip: date, traveller, vehicle class, start and end points, toll total,
 * distance and duration. Most related items appear twice, once as a numeric id and once as a
 * linked value object.
 */
package com.bridavo.mobility.vo;

public class TripsVO  {
    int tripId;
    String travelDate;
    UserVO userVo;
    VehicleClassVO vehicleVO;
    /**
     * Each id field and its matching object (vehicleClassId and vehicleVO, startLocationId and
     * startLocVO, endLocationId and endLocVO) is set independently; no setter copies one into the
     * other.
     */
    int vehicleClassId;
    int startLocationId;
    StartLocationVO startLocVO;
    int endLocationId;
    EndLocationVO endLocVO;
    /**
     * tollTotal and distance are ints that default to 0, so an unset value cannot be told apart
     * from a real zero.
     */
    int tollTotal;
    int distance;
    /**
     * Boxed, so getDuration returns null until set; unboxing that result into a double would then
     * throw NullPointerException.
     */
    Double duration;
    /**
     * Kept apart from userVo; neither setter changes the other.
     */
    int memberId;

    public int getTollTotal() {
        return tollTotal;
    }

    public void setTollTotal(int tollTotal) {
        this.tollTotal = tollTotal;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public EndLocationVO getEndLocVO() {
        return endLocVO;
    }

    public void setEndLocVO(EndLocationVO endLocVO) {
        this.endLocVO = endLocVO;
    }

    public int getTripId() {
        return tripId;
    }

    public void setTripId(int tripId) {
        this.tripId = tripId;
    }

    public String getTravelDate() {
        return travelDate;
    }

    public void setTravelDate(String travelDate) {
        this.travelDate = travelDate;
    }

    public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public UserVO getUserVo() {
        return userVo;
    }

    public void setUserVo(UserVO userVo) {
        this.userVo = userVo;
    }

    public int getVehicleClassId() {
        return vehicleClassId;
    }

    public void setVehicleClassId(int vehicleClassId) {
        this.vehicleClassId = vehicleClassId;
    }

    public VehicleClassVO getVehicleVO() {
        return vehicleVO;
    }

    public void setVehicleVO(VehicleClassVO vehicleVO) {
        this.vehicleVO = vehicleVO;
    }

    public int getStartLocationId() {
        return startLocationId;
    }

    public void setStartLocationId(int startLocationId) {
        this.startLocationId = startLocationId;
    }

    public StartLocationVO getStartLocVO() {
        return startLocVO;
    }

    public void setStartLocVO(StartLocationVO startLocVO) {
        this.startLocVO = startLocVO;
    }

    public int getEndLocationId() {
        return endLocationId;
    }

    public void setEndLocationId(int endLocationId) {
        this.endLocationId = endLocationId;
    }

}

/*
 * Carries one point of interest filled through setters. MapInfoFragment parses the latitude and
 * longitude text to place a marker, uses placeName and description as its title and snippet, and
 * keys the notification and details screen on pointOfInterestId.
 */
package com.bridavo.mobility.vo;

/**
 * A point of interest; Image is base64 text and the coordinates stay text.
 */
public class PointOfInterestVO {
    int pointOfInterestId;
    /**
     * interestId, gpsCoordinate and physicalAddress have setters only; nothing in this class reads
     * them back.
     */
    int interestId;
    String placeName;
    String description;
    /**
     * getImage returns this text as stored, without decoding it.
     */
    String image;
    /**
     * Must be decimal degree text that Double.parseDouble accepts, since MapInfoFragment parses
     * both coordinates without checking them first.
     */
    String latitude;
    String longitude;
    String gpsCoordinate;
    String physicalAddress;

    /**
     * Passed to scheduleNotification, and to PoiDetailsFragment under the PointInterestId key.
     */
    public int getPointOfInterestId() {
        return pointOfInterestId;
    }

    public void setPointOfInterestId(int pointOfInterestId) {
        this.pointOfInterestId = pointOfInterestId;
    }

    public void setInterestId(int interestId) {
        this.interestId = interestId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setGpsCoordinate(String gpsCoordinate) {
        this.gpsCoordinate = gpsCoordinate;
    }

    public void setPhysicalAddress(String physicalAddress) {
        this.physicalAddress = physicalAddress;
    }

}

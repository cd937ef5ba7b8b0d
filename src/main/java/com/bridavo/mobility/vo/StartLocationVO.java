/*
 * Carries one location filled through setters. Every field has both a getter and a setter, so the
 * id can be read back, unlike EndLocationVO, whose id is write-only.
 */
package com.bridavo.mobility.vo;

/**
 * A location; the locations list and a trip's start both use it. Coordinates stay text.
 */
public class StartLocationVO {
    /**
     * Stays 0, Java's default, until setStartLocationId is called.
     */
    int startLocationId;
    String startLocationName;
    String latitude;
    String longitude;

    public int getStartLocationId() {
        return startLocationId;
    }

    public void setStartLocationId(int startLocationId) {
        this.startLocationId = startLocationId;
    }

    public String getStartLocationName() {
        return startLocationName;
    }

    public void setStartLocationName(String startLocationName) {
        this.startLocationName = startLocationName;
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

}

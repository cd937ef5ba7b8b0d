/*
 * Carries one end location filled through its setters. The id can be set but has no getter, so
 * only the name and the coordinate text can be read back.
 */
package com.bridavo.mobility.vo;

/**
 * A trip's end location. Coordinates stay text.
 */
public class EndLocationVO {
    /**
     * Written only by setEndLocationId; nothing in this class reads it.
     */
    int endLocationId;
    String endLocationName;
    String latitude;
    String longitude;

    public void setEndLocationId(int endLocationId) {
        this.endLocationId = endLocationId;
    }

    public String getEndLocationName() {
        return endLocationName;
    }

    public void setEndLocationName(String endLocationName) {
        this.endLocationName = endLocationName;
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

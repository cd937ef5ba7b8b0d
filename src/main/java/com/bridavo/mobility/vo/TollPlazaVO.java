/*
 * Mutable holder for one toll plaza: its id, name, location and the list of prices charged there,
 * with plain getters and setters.
 */
package com.bridavo.mobility.vo;

import java.util.ArrayList;

public class TollPlazaVO {
    int tollPlazaId;
    /**
     * Stored by reference: the setter keeps the caller's list and the getter returns that same
     * list, so edits made through either one show in both.
     */
    ArrayList<TollPriceVO> tollPriceVoList;
    String tollPlazaName;
    /**
     * The combined gpsCoordinate and the separate latitude and longitude strings are set
     * independently; nothing here keeps them consistent or parses them.
     */
    String gpsCoordinate;
    String latitude;
    String longitude;

    public int getTollPlazaId() {
        return tollPlazaId;
    }

    public void setTollPlazaId(int tollPlazaId) {
        this.tollPlazaId = tollPlazaId;
    }

    public ArrayList<TollPriceVO> getTollPriceVoList() {
        return tollPriceVoList;
    }

    public void setTollPriceVoList(ArrayList<TollPriceVO> tollPriceVoList) {
        this.tollPriceVoList = tollPriceVoList;
    }

    public String getTollPlazaName() {
        return tollPlazaName;
    }

    public void setTollPlazaName(String tollPlazaName) {
        this.tollPlazaName = tollPlazaName;
    }

    public String getGpsCoordinate() {
        return gpsCoordinate;
    }

    public void setGpsCoordinate(String gpsCoordinate) {
        this.gpsCoordinate = gpsCoordinate;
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

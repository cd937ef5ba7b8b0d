/*
 * Mutable holder for one toll price: which plaza and vehicle class it applies to, the class name,
 * and the amount in value.
 */
package com.bridavo.mobility.vo;

public class TollPriceVO {
    int tollPriceId;
    /**
     * tollPlaza and tollPlazaId are separate fields with their own accessors; neither setter
     * updates the other, so the two can differ.
     */
    int tollPlaza;
    int tollPlazaId;
    int vehicleClassId;
    String vehicleClass;
    /**
     * Whole-number amount; int fields left unset read as 0, not as missing.
     */
    int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getTollPriceId() {
        return tollPriceId;
    }

    public void setTollPriceId(int tollPriceId) {
        this.tollPriceId = tollPriceId;
    }

    public int getTollPlaza() {
        return tollPlaza;
    }

    public void setTollPlaza(int tollPlaza) {
        this.tollPlaza = tollPlaza;
    }

    public int getVehicleClassId() {
        return vehicleClassId;
    }

    public void setVehicleClassId(int vehicleClassId) {
        this.vehicleClassId = vehicleClassId;
    }

    public String getVehicleClass() {
        return vehicleClass;
    }

    public void setVehicleClass(String vehicleClass) {
        this.vehicleClass = vehicleClass;
    }

    public int getTollPlazaId() {
        return tollPlazaId;
    }

    public void setTollPlazaId(int tollPlazaId) {
        this.tollPlazaId = tollPlazaId;
    }
}

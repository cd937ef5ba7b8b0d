/*
 * Mutable holder for a vehicle class: a numeric id, a display name and an image string.
 */
package com.bridavo.mobility.vo;

/**
 * Does not extend IQVOBase, so IQVOFactory cannot pool it.
 */
public class VehicleClassVO {
    int vehicleClassId;
    String name;
    String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getVehicleClassId() {
        return vehicleClassId;
    }

    public void setVehicleClassId(int vehicleClassId) {
        this.vehicleClassId = vehicleClassId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


}

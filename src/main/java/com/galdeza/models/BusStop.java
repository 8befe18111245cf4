/*
 * A named stop with an id and coordinates, readable and writable through getters and setters.
 * BusRoute keeps a list of these.
 */
package com.galdeza.models;

public class BusStop {
    private String fld_bus_stop_Id;
    private String fld_bus_stop_name;
    /**
     * The primitive doubles default to 0.0, so a stop whose coordinates were never set reads as
     * 0,0 instead of null.
     */
    private double fld_latitude;
    private double fld_longitude;

    public String getFld_bus_stop_Id() {
        return fld_bus_stop_Id;
    }

    public void setFld_bus_stop_Id(String fld_bus_stop_Id) {
        this.fld_bus_stop_Id = fld_bus_stop_Id;
    }

    public String getFld_bus_stop_name() {
        return fld_bus_stop_name;
    }

    public void setFld_bus_stop_name(String fld_bus_stop_name) {
        this.fld_bus_stop_name = fld_bus_stop_name;
    }

    public double getFld_latitude() {
        return fld_latitude;
    }

    public void setFld_latitude(double fld_latitude) {
        this.fld_latitude = fld_latitude;
    }

    public double getFld_longitude() {
        return fld_longitude;
    }

    public void setFld_longitude(double fld_longitude) {
        this.fld_longitude = fld_longitude;
    }
}

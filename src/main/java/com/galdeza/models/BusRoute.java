/*
 * Describes one bus route: id, name, description, start and end coordinates with stop names, an
 * amount, a bus id, a list of BusStop and a refresh time. All fields are private with getters
 * only, so they are filled reflectively.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class BusRoute {
    private String fld_route_id;
    private String fld_route_name;
    private String fld_route_desc;
    /**
     * The coordinates are primitive doubles, so a missing value reads 0.0 rather than null. A
     * point at 0,0 cannot be told apart from an absent one.
     */
    private double fld_start_latitude;
    private double fld_start_longitude;
    private String fld_from_stop_name;
    private String fld_to_stop_name;
    private double fld_end_latitude;
    private double fld_end_longitude;
    private String fld_amount;
    private String fld_bus_id;
    private ArrayList<BusStop> stops;
    /**
     * This is a primitive int and reads 0 when not set; this class does not fix its unit.
     */
    private int refreshTime;

    public int getRefreshTime() {
        return refreshTime;
    }

    public String getFld_route_id() {
        return fld_route_id;
    }

    public String getFld_route_name() {
        return fld_route_name;
    }

    public String getFld_route_desc() {
        return fld_route_desc;
    }

    public double getFld_start_latitude() {
        return fld_start_latitude;
    }

    public double getFld_start_longitude() {
        return fld_start_longitude;
    }

    public String getFld_from_stop_name() {
        return fld_from_stop_name;
    }

    public String getFld_to_stop_name() {
        return fld_to_stop_name;
    }

    public double getFld_end_latitude() {
        return fld_end_latitude;
    }

    public double getFld_end_longitude() {
        return fld_end_longitude;
    }

    public String getFld_amount() {
        return fld_amount;
    }

    public String getFld_bus_id() {
        return fld_bus_id;
    }

    public ArrayList<BusStop> getStops() {
        return stops;
    }
}

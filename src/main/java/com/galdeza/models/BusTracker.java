/*
 * One reading of a bus position: tracker id, bus number and id, a timestamp string, a route id,
 * coordinates and an arriving indicator. All are private and read-only.
 */
package com.galdeza.models;

public class BusTracker {

    private String fld_bus_tracker_id;
    private String fld_bus_no;
    private String fld_bus_id;
    private String fld_track_datetime;
    private String fld_route_id;
    /**
     * Unset coordinates read 0.0 because these fields are primitive.
     */
    private double fld_latitude;
    private double fld_longitude;
    /**
     * Stored as an int rather than a boolean, and reads 0 when not set.
     */
    private int fld_is_arriving;

    public String getFld_bus_tracker_id() {
        return fld_bus_tracker_id;
    }

    public String getFld_bus_no() {
        return fld_bus_no;
    }

    public String getFld_bus_id() {
        return fld_bus_id;
    }

    public String getFld_track_datetime() {
        return fld_track_datetime;
    }

    public String getFld_route_id() {
        return fld_route_id;
    }

    public double getFld_latitude() {
        return fld_latitude;
    }

    public double getFld_longitude() {
        return fld_longitude;
    }

    public int getFld_is_arriving() {
        return fld_is_arriving;
    }
}

/*
 * One time-slot row of a weekly timetable: a time string plus a _sub and a _tea string for each of
 * seven days, from mon to sun. The days are separate fields rather than a collection, so code that
 * walks a week must call the fourteen day getters in turn. Fields are private with no setters.
 */
package com.galdeza.models;

public class TimeTable {
    /**
     * A plain string that is never parsed into a time, so sorting rows by it compares text.
     */
    private String fld_time;
    /**
     * Each day pairs two fields, e.g. fld_wed_sub with fld_wed_tea; a day never assigned returns
     * null from both getters.
     */
    private String fld_mon_sub;
    private String fld_mon_tea;
    private String fld_tue_sub;
    private String fld_tue_tea;
    private String fld_wed_sub;
    private String fld_wed_tea;
    private String fld_thu_sub;
    private String fld_thu_tea;
    private String fld_fri_sub;
    private String fld_fri_tea;
    private String fld_sat_sub;
    private String fld_sat_tea;
    private String fld_sun_sub;
    private String fld_sun_tea;

    public String getFld_time() {
        return fld_time;
    }

    public String getFld_mon_sub() {
        return fld_mon_sub;
    }

    public String getFld_mon_tea() {
        return fld_mon_tea;
    }

    public String getFld_tue_sub() {
        return fld_tue_sub;
    }

    public String getFld_tue_tea() {
        return fld_tue_tea;
    }

    public String getFld_wed_sub() {
        return fld_wed_sub;
    }

    public String getFld_wed_tea() {
        return fld_wed_tea;
    }

    public String getFld_thu_sub() {
        return fld_thu_sub;
    }

    public String getFld_thu_tea() {
        return fld_thu_tea;
    }

    public String getFld_fri_sub() {
        return fld_fri_sub;
    }

    public String getFld_fri_tea() {
        return fld_fri_tea;
    }

    public String getFld_sat_sub() {
        return fld_sat_sub;
    }

    public String getFld_sat_tea() {
        return fld_sat_tea;
    }

    public String getFld_sun_sub() {
        return fld_sun_sub;
    }

    public String getFld_sun_tea() {
        return fld_sun_tea;
    }
}

/*
 * One event with a date, start and end times, a title, a place and a description. All are strings,
 * so the dates and times are not parsed or checked here.
 */
package com.galdeza.models;

public class Events {

    private String fld_date;
    private String fld_from_time;
    private String fld_to_time;
    private String fld_event_title;
    private String fld_place;
    private String fld_desc;

    public String getFld_date() {
        return fld_date;
    }

    public String getFld_from_time() {
        return fld_from_time;
    }

    public String getFld_to_time() {
        return fld_to_time;
    }

    public String getFld_event_title() {
        return fld_event_title;
    }

    public String getFld_place() {
        return fld_place;
    }

    public String getFld_desc() {
        return fld_desc;
    }
}

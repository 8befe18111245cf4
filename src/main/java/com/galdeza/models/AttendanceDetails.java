/*
 * One day's attendance entry, made of a date, a record id and a present status. All are private
 * strings exposed through getters only.
 */
package com.galdeza.models;

public class AttendanceDetails {

    private String fld_AttDate;
    private String fld_att_id;
    private String fld_PresentStatus;

    public String getFld_AttDate() {
        return fld_AttDate;
    }

    public String getFld_att_id() {
        return fld_att_id;
    }

    public String getFld_PresentStatus() {
        return fld_PresentStatus;
    }
}

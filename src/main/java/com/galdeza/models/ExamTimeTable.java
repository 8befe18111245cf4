/*
 * Timetable header holding a date, a group name and a type, together with its list of
 * ExamTimeTableDetails rows.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class ExamTimeTable {

    /**
     * currDate and fld_curr_date are separate fields, each with its own getter; neither fills the
     * other.
     */
    private String currDate;
    private String fld_curr_date;
    private String fld_group_name;

    private String fld_type;

    public String getFld_type() {
        return fld_type;
    }

    public String getCurrDate() {
        return currDate;
    }

    public String getFld_group_name() {
        return fld_group_name;
    }

    public String getFld_curr_date() {
        return fld_curr_date;
    }

    public ArrayList<ExamTimeTableDetails> getExamTimeTableDetails() {
        return examTimeTableDetails;
    }

    private ArrayList<ExamTimeTableDetails> examTimeTableDetails;
}

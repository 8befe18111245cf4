/*
 * One exam slot: date, medium, type, exam type, start and end times, the value in fld_std_name, a
 * subject name and a subject id. All are strings with getters only.
 */
package com.galdeza.models;

public class ExamTimeTableDetails {

    private String fld_att_date;
    private String fld_medium;
    /**
     * fld_type and fld_exam_type are distinct fields, so each must be read through its own getter.
     */
    private String fld_type;
    private String fld_exam_type;
    private String fld_from_time;
    private String fld_to_time;
    private String fld_std_name;
    private String fld_subject_name;
    private String fld_sub_id;

    public String getFld_att_date() {
        return fld_att_date;
    }

    public String getFld_medium() {
        return fld_medium;
    }

    public String getFld_type() {
        return fld_type;
    }

    public String getFld_exam_type() {
        return fld_exam_type;
    }

    public String getFld_from_time() {
        return fld_from_time;
    }

    public String getFld_to_time() {
        return fld_to_time;
    }

    public String getFld_std_name() {
        return fld_std_name;
    }

    public String getFld_subject_name() {
        return fld_subject_name;
    }

    public String getFld_sub_id() {
        return fld_sub_id;
    }
}

/*
 * Holds one remark, not a list: the fld_comm_date value, a subject name and the remark text, all
 * private strings without setters.
 */
package com.galdeza.models;

public class RemarkList {
    private String fld_comm_date;
    private String fld_remark;
    private String fld_subject_name;

    public String getFld_comm_date() {
        return fld_comm_date;
    }

    public String getFld_remark() {
        return fld_remark;
    }

    public String getFld_subject_name() {
        return fld_subject_name;
    }
}

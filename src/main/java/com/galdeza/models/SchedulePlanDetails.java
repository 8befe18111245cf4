/*
 * One row of a schedule plan: topic and subject names, the scheduled date, the assign-to value,
 * and completion data made up of a flag, a date and a completed-by value. Every field is a private
 * string with no setter.
 */
package com.galdeza.models;

public class SchedulePlanDetails {
    private String fld_schedule_detail_id;
    private String fld_schedule_date;
    private String fld_completed_date;
    /**
     * A string rather than a boolean, so checking it means comparing text; a constant-first equals
     * call returns false for null instead of throwing.
     */
    private String fld_iscompleted;
    private String fld_topic_name;
    private String fld_completed_by;
    private String fld_assign_to;
    private String fld_subject_name;

    public String getFld_schedule_detail_id() {
        return fld_schedule_detail_id;
    }

    public String getFld_schedule_date() {
        return fld_schedule_date;
    }

    public String getFld_completed_date() {
        return fld_completed_date;
    }

    public String getFld_iscompleted() {
        return fld_iscompleted;
    }

    public String getFld_topic_name() {
        return fld_topic_name;
    }

    public String getFld_completed_by() {
        return fld_completed_by;
    }

    public String getFld_assign_to() {
        return fld_assign_to;
    }

    public String getFld_subject_name() {
        return fld_subject_name;
    }
}

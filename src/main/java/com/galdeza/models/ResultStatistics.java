/*
 * Per-group percentage summary. The percentage is a boxed Float, so it is null when absent, and
 * unboxing it then throws.
 */
package com.galdeza.models;

public class ResultStatistics {
    private String fld_group_id;
    private String fld_group_name;
    private Float fld_percentage;

    public String getFld_group_id() {
        return fld_group_id;
    }

    public String getFld_group_name() {
        return fld_group_name;
    }

    public Float getFld_percentage() {
        return fld_percentage;
    }
}

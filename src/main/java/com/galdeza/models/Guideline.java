/*
 * Read-only guideline text tied to an age range whose bounds are strings, so any numeric
 * comparison of ages must parse them first.
 */
package com.galdeza.models;

public class Guideline {
    private String fld_age_form;
    private String fld_age_to;
    private String fld_child_guide_id;
    private String fld_guidline;

    public String getFld_child_guide_id() {
        return fld_child_guide_id;
    }

    public String getFld_age_form() {
        return fld_age_form;
    }

    public String getFld_age_to() {
        return fld_age_to;
    }

    public String getFld_guidline() {
        return fld_guidline;
    }
}

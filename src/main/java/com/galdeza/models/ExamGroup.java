/*
 * An exam group built through its constructor from an id, a name and a main-exam value. It has no
 * setters, so it does not change after creation.
 */
package com.galdeza.models;

public class ExamGroup {

    private String fld_group_id;

    private String fld_group_name;

    private String fld_main_exam;

    public String getFld_main_exam() {
        return fld_main_exam;
    }

    public String getFld_group_id() {
        return fld_group_id;
    }

    public String getFld_group_name() {
        return fld_group_name;
    }

    public ExamGroup(String fld_group_id, String fld_group_name, String fld_main_exam)
    {
        this.fld_group_id = fld_group_id;
        this.fld_group_name = fld_group_name;
        this.fld_main_exam = fld_main_exam;
    }

    /**
     * Shows the group name as text, or null if the group was built with a null name.
     */
    @Override
    public String toString()
    {
        return fld_group_name;
    }
}

/*
 * Read-only holiday entry holding a date string and a description.
 */
package com.galdeza.models;

public class Holiday {
    private String fld_hdate;
    private String fld_holy_desc;

    public String getFld_hdate() {
        return fld_hdate;
    }

    public String getFld_holy_desc() {
        return fld_holy_desc;
    }

    /**
     * String conversion yields the description alone, without the date.
     */
    @Override
    public String toString() {
        return fld_holy_desc;
    }
}

/*
 * Carries an area id and an area name, read through getters only.
 */
package com.galdeza.models;

public class AreaDetails {

    String fld_area_Id;
    String fld_area_name;

    public String getFld_area_Id() {
        return fld_area_Id;
    }

    public String getFld_area_name() {
        return fld_area_name;
    }

    /**
     * Returns just the name, so text rendering of an AreaDetails shows the name, or null if it was
     * never set.
     */
    @Override
    public String toString()
    {
        return fld_area_name;
    }
}

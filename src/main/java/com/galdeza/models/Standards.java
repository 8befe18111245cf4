/*
 * Immutable standard id and name pair, set once by its constructor.
 */
package com.galdeza.models;

public class Standards {
    String fld_std_id;
    String fld_std_name;

    public Standards(String fld_std_id, String fld_std_name) {
        this.fld_std_id = fld_std_id;
        this.fld_std_name = fld_std_name;
    }

    public String getFld_std_id() {
        return fld_std_id;
    }

    public String getFld_std_name() {
        return fld_std_name;
    }

    /**
     * String conversion shows only the name, and the id stays available through its getter.
     */
    @Override
    public String toString() {
        return fld_std_name;
    }
}

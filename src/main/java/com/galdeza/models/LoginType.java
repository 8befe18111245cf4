/*
 * Immutable id and name pair, set once through its constructor.
 */
package com.galdeza.models;

public class LoginType {
    private String fld_id;
    private String fld_name;

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_name() {
        return fld_name;
    }

    public LoginType(String fld_id, String fld_name) {
        this.fld_id = fld_id;
        this.fld_name = fld_name;
    }

    /**
     * Text form is the name only, so the id is left out of string conversion.
     */
    @Override
    public String toString() {
        return fld_name;
    }
}

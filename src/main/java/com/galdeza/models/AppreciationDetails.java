/*
 * Pairs a type string with a file string, both read through getters only.
 */
package com.galdeza.models;

public class AppreciationDetails {
    String fld_type;

    public String getFld_type() {
        return fld_type;
    }

    public String getFld_file() {
        return fld_file;
    }

    String fld_file;
}

/*
 * Immutable subject id and name pair; toString gives only the name, so string conversion hides the
 * id.
 */
package com.galdeza.models;

public class Subject {
    String fld_sub_id;
    String fld_Name;

    public String getFld_sub_id() {
        return fld_sub_id;
    }

    public Subject(String fld_sub_id, String fld_Name) {
        this.fld_sub_id = fld_sub_id;
        this.fld_Name = fld_Name;
    }

    public String getFld_Name() {
        return fld_Name;
    }

    @Override
    public String toString() {
        return fld_Name;
    }
}

/*
 * One organisation with its id, name and nested list of Branch entries.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class Organisation {
    String fld_id;
    String fld_organaisation_name;
    ArrayList<Branch> branch;

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public ArrayList<Branch> getBranch() {
        return branch;
    }

    /**
     * Text form is the name alone, leaving out the id and the branches.
     */
    @Override
    public String toString() {
        return fld_organaisation_name;
    }
}

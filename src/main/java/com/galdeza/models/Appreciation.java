/*
 * Holds one appreciation record with its id, the reason it was given, a date, a name and a list of
 * GalleryNew media items. The fields have no setters and are read through getters only.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class Appreciation {
    String fld_appreciated_for;
    String fld_appreciation_id;
    ArrayList<GalleryNew> appreciation;

    public String getFld_appreciated_for() {
        return fld_appreciated_for;
    }

    public String getFld_appreciation_id() {
        return fld_appreciation_id;
    }

    public ArrayList<GalleryNew> getAppreciation() {
        return appreciation;
    }

    String appreciationDate;
    String fld_Name;

    public String getAppreciationDate() {
        return appreciationDate;
    }

    public String getFld_Name() {
        return fld_Name;
    }
}

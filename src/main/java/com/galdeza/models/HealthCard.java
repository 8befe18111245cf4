/*
 * Read-only health examination record for one student, identified by its own card id and the
 * student id. Height, weight and examination date are plain strings, so any arithmetic or date
 * sorting must parse them first.
 */
package com.galdeza.models;

public class HealthCard {
    private String fld_health_card_id;
    private String fld_Stud_Id;
    private String fld_height;
    private String fld_weight;
    private String fld_nails;
    private String fld_hair;
    private String fld_examination_date;

    public String getFld_health_card_id() {
        return fld_health_card_id;
    }

    public String getFld_Stud_Id() {
        return fld_Stud_Id;
    }

    public String getFld_height() {
        return fld_height;
    }

    public String getFld_weight() {
        return fld_weight;
    }

    public String getFld_nails() {
        return fld_nails;
    }

    public String getFld_hair() {
        return fld_hair;
    }

    public String getFld_examination_date() {
        return fld_examination_date;
    }
}

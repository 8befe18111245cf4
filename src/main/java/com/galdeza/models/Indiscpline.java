/*
 * Read-only indiscipline entry holding a date, a message and fld_rea_name, all package-private
 * strings with no setters.
 */
package com.galdeza.models;

public class Indiscpline {
    String fld_indiscipline_date;
    String fld_indiscipline_message;
    String fld_rea_name;

    public String getFld_indiscipline_date() {
        return fld_indiscipline_date;
    }

    public String getFld_indiscipline_message() {
        return fld_indiscipline_message;
    }

    public String getFld_rea_name() {
        return fld_rea_name;
    }
}

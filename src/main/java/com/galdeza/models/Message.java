/*
 * Read-only message text paired with its date string.
 */
package com.galdeza.models;

public class Message {
    private String fld_date;
    private String fld_message;

    public String getFld_date() {
        return fld_date;
    }

    public String getFld_message() {
        return fld_message;
    }
}

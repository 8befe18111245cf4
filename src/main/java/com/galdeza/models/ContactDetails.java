/*
 * Read-only contact block for an organisation: name, address, city, phone number, mobile number
 * and email address, all kept as strings.
 */
package com.galdeza.models;

public class ContactDetails {

    private String fld_organaisation_name;
    private String fld_address;
    private String fld_city;
    /**
     * Phone numbers are strings, so leading zeros and symbols stay exactly as received.
     */
    private String fld_phone_no;
    private String fld_mobile_no;
    private String fld_email_id;

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public String getFld_address() {
        return fld_address;
    }

    public String getFld_city() {
        return fld_city;
    }

    public String getFld_phone_no() {
        return fld_phone_no;
    }

    public String getFld_mobile_no() {
        return fld_mobile_no;
    }

    public String getFld_email_id() {
        return fld_email_id;
    }
}

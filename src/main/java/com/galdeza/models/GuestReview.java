/*
 * Read-only record of one guest review: its review, organisation, academic year and branch ids,
 * the names, branch code, year, date and review text as strings, plus a list of ReviewDetails
 * attachments. Fields are package-private with no setters or constructor, so only code in this
 * package or reflection can fill them.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class GuestReview {

    String fld_review_id;
    String fld_org_id;
    String fld_academic_yr_id;
    String fld_branch_id;
    String fld_guest_name;
    String fld_organaisation_name;
    String fld_branch_code;
    String fld_academic_year;
    String fld_review_date;
    String fld_guest_review;
    /**
     * Stays null if never assigned, so callers should check before iterating.
     */
    ArrayList<ReviewDetails> reviewDetails;

    public String getFld_academic_year() {
        return fld_academic_year;
    }

    public String getFld_review_id() {
        return fld_review_id;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_academic_yr_id() {
        return fld_academic_yr_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_guest_name() {
        return fld_guest_name;
    }

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    public String getFld_review_date() {
        return fld_review_date;
    }

    public String getFld_guest_review() {
        return fld_guest_review;
    }

    /**
     * Hands back the stored list itself, so changes made to it by a caller show up in this object.
     */
    public ArrayList<ReviewDetails> getReviewDetails() {
        return reviewDetails;
    }
}

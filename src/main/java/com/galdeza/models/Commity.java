/*
 * Holds a committee's name, organisation name and branch code, plus string arrays of types, member
 * names, designations and images. Each field has a getter and a setter.
 */
package com.galdeza.models;

public class Commity {
    String fld_commity_name;
    String fld_organaisation_name;
    String fld_branch_code;
    /**
     * Arrays are stored and returned by reference, not copied. Changing an array passed to a
     * setter or taken from a getter changes this object too.
     */
    String[] fld_type;

    public String getFld_commity_name() {
        return fld_commity_name;
    }

    public void setFld_commity_name(String fld_commity_name) {
        this.fld_commity_name = fld_commity_name;
    }

    public String[] getFld_type() {
        return fld_type;
    }

    public void setFld_type(String[] fld_type) {
        this.fld_type = fld_type;
    }

    public String[] getFld_member_name() {
        return fld_member_name;
    }

    public void setFld_member_name(String[] fld_member_name) {
        this.fld_member_name = fld_member_name;
    }

    public String[] getFld_designation() {
        return fld_designation;
    }

    public void setFld_designation(String[] fld_designation) {
        this.fld_designation = fld_designation;
    }

    public String[] getFld_img() {
        return fld_img;
    }

    public void setFld_img(String[] fld_img) {
        this.fld_img = fld_img;
    }

    public String getFld_organaisation_name() {
        return fld_organaisation_name;
    }

    public void setFld_organaisation_name(String fld_organaisation_name) {
        this.fld_organaisation_name = fld_organaisation_name;
    }

    public String getFld_branch_code() {
        return fld_branch_code;
    }

    public void setFld_branch_code(String fld_branch_code) {
        this.fld_branch_code = fld_branch_code;
    }

    /**
     * Like fld_type, these can be unset, in which case the getters return null rather than an
     * empty array.
     */
    String[] fld_member_name;
    String [] fld_designation;
    String [] fld_img;
}

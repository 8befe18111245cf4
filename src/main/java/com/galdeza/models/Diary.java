/*
 * One diary post keyed by fld_Acyear_Id, fld_org_id, fld_branch_id, fld_std_Id, fld_div_id,
 * fld_medium and fld_adm_id. It carries the post text, a post date, a time and a type, all
 * package-private strings read through getters. DiaryRetroResponse groups these posts under a
 * date.
 */
package com.galdeza.models;

public class Diary {

    String fld_Acyear_Id;
    String fld_branch_id;

    public String getFld_org_id() {
        return fld_org_id;
    }

    String fld_org_id;

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_Acyear_Id() {
        return fld_Acyear_Id;
    }

    public String getFld_std_Id() {
        return fld_std_Id;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getFld_medium() {
        return fld_medium;
    }

    public String getFld_adm_id() {
        return fld_adm_id;
    }

    public String getFld_post() {
        return fld_post;
    }

    public String getFld_post_date() {
        return fld_post_date;
    }

    String fld_medium;

    public String getFld_type() {
        return fld_type;
    }

    String fld_std_Id;
    String fld_div_id;
    String fld_adm_id;
    String fld_post;
    String fld_post_date;
    /**
     * Held apart from fld_post_date; the two are separate values with their own getters.
     */
    String time;
    String fld_type;

    public String getTime() {
        return time;
    }
}

/*
 * Read-only profile of one student: identity and admission ids, parent and contact details, class
 * placement by standard, division and class teacher, organisation, branch and academic year ids,
 * medium, roll number, birth date, gender and fee mode, all as strings. Two more fields, message
 * and status, sit beside the profile data. Fields are private with no setters or constructor, so
 * only reflection can fill them.
 */
package com.galdeza.models;

public class Student {
    private String fld_Stud_Id;
    private String fld_Adm_Id;
    private String fld_stud_name;
    private String fld_parent_name;
    private String fld_mother_name;
    private String fld_Mobile_No;
    /**
     * Standard and division each appear as both an id and a name; the pairs are independent
     * fields, so nothing here keeps an id and its name consistent.
     */
    private String fld_std_Id;
    private String fld_div_id;
    private String fld_std_name;
    private String fld_division;
    /**
     * The class teacher id and fld_staff_name sit side by side, but nothing here checks that the
     * name matches that id.
     */
    private String fld_class_teacher_id;
    private String fld_staff_name;
    private String fld_Email;
    private String fld_image_path;
    private String fld_Address;
    private String fld_Acyear_Id;
    private String fld_org_id;
    private String fld_branch_id;
    private String fld_medium;
    private String fld_mother_mobile;
    private String fld_Roll_No;
    /**
     * Birth date is a plain string, so any age calculation must first parse it in whatever format
     * was supplied.
     */
    private String fld_Date_Of_Birth;
    private String fld_Gender;
    private String fld_fee_mode;

    /**
     * These two are the only fields without the fld_ prefix, and they are separate from the
     * profile fields above.
     */
    private String message;
    private String status;

    public String getFld_Gender() {
        return fld_Gender;
    }

    public String getFld_Date_Of_Birth() {
        return fld_Date_Of_Birth;
    }

    public String getFld_mother_mobile() {
        return fld_mother_mobile;
    }

    public String getFld_Roll_No() {
        return fld_Roll_No;
    }

    public String getFld_mother_name() {
        return fld_mother_name;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_medium() {
        return fld_medium;
    }

    public String getFld_Mobile_No() {
        return fld_Mobile_No;
    }

    public String getFld_Email() {
        return fld_Email;
    }

    public String getFld_Stud_Id() {
        return fld_Stud_Id;
    }

    public String getFld_parent_name() {
        return fld_parent_name;
    }

    public String getFld_Address() {
        return fld_Address;
    }

    public String getFld_stud_name() {
        return fld_stud_name;
    }

    public String getFld_image_path() {
        return fld_image_path;
    }

    public String getFld_Acyear_Id() {
        return fld_Acyear_Id;
    }

    public String getFld_Adm_Id() {
        return fld_Adm_Id;
    }

    public String getFld_std_Id() {
        return fld_std_Id;
    }

    public String getFld_div_id() {
        return fld_div_id;
    }

    public String getFld_std_name() {
        return fld_std_name;
    }

    public String getFld_division() {
        return fld_division;
    }

    public String getFld_class_teacher_id() {
        return fld_class_teacher_id;
    }

    public String getFld_staff_name() {
        return fld_staff_name;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public String getFld_fee_mode() {
        return fld_fee_mode;
    }
}

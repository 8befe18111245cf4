/*
 * Staff id and name pair whose JSON keys differ from the Java field names.
 */
package com.galdeza.models;

import com.google.gson.annotations.SerializedName;

public class Staff {
    /**
     * SerializedName reads the JSON keys fld_staff_id and fld_Name into these fields, while the
     * getters use the Java names.
     */
    @SerializedName("fld_staff_id")
    String strStaffId;
    @SerializedName("fld_Name")
    String strStaffName;

    public String getStrStaffId() {
        return strStaffId;
    }

    public String getStrStaffName() {
        return strStaffName;
    }

    /**
     * Text form is the name only.
     */
    @Override
    public String toString() {
        return strStaffName;
    }
}

/*
 * Top-level holder pairing a list of AreaDetails with a list of Organisation entries.
 */
package com.galdeza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrganisationRetroResponse {
    /**
     * SerializedName fixes the JSON keys to these exact strings, so renaming the Java fields does
     * not change which keys are read or written.
     */
    @SerializedName("areaDetails")
    ArrayList<AreaDetails> areaDetails;
    @SerializedName("organisationsDetails")
    ArrayList<Organisation> organisationsDetails;

    public ArrayList<Organisation> getOrganisationsDetails() {
        return organisationsDetails;
    }

    public ArrayList<AreaDetails> getAreaDetails() {
        return areaDetails;
    }
}

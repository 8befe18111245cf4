/*
 * An envelope whose status key is a string and whose records key fills a list of type model.
 */
package com.galdeza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Global_Retro_Response<model> {

    public ArrayList<model> getModelArrayList() {
        return modelArrayList;
    }

    public String getStatus() {
        return status;
    }

    @SerializedName("status")
    String status;

    /**
     * Null when the records key is absent.
     */
    @SerializedName("records")
    ArrayList<model>modelArrayList;
}

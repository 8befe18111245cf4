/*
 * Binds one test's data: the key TestName fills the name, and the key Test fills a list of
 * per-subject AverageMarks.
 */
package com.galdeza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AverageClassMarks {

    @SerializedName("TestName")
    @Expose
    private String testName;
    @SerializedName("Test")
    @Expose
    private ArrayList<AverageMarks> listMarks = null;

    public String getTestName() {
        return testName;
    }

    public ArrayList<AverageMarks> getListMarks() {
        return listMarks;
    }
}

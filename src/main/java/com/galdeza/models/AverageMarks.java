/*
 * Holds one subject's marks for a test: the maximum, the passing mark, the class average and the
 * student's own mark. Each is mapped from a snake_case JSON key and can be changed through
 * setters.
 */
package com.galdeza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AverageMarks {

    @SerializedName("subject_name")
    @Expose
    private String subjectName;
    /**
     * The marks are boxed Integer and Double. A missing key leaves null, and unboxing that null
     * into an int or double throws NullPointerException.
     */
    @SerializedName("out_of_marks")
    @Expose
    private Integer outOfMarks;
    @SerializedName("passing_marks")
    @Expose
    private Integer passingMarks;
    /**
     * Unlike the other marks this is a Double, so the class average can hold a fraction.
     */
    @SerializedName("avg_class_marks")
    @Expose
    private Double avgClassMarks;
    @SerializedName("stud_marks")
    @Expose
    private Integer studMarks;

    public Integer getStudMarks() {
        return studMarks;
    }

    public void setStudMarks(Integer studMarks) {
        this.studMarks = studMarks;
    }

    public Double getAvgClassMarks() {
        return avgClassMarks;
    }

    public void setAvgClassMarks(Double avgClassMarks) {
        this.avgClassMarks = avgClassMarks;
    }

    public Integer getOutOfMarks() {
        return outOfMarks;
    }

    public void setOutOfMarks(Integer outOfMarks) {
        this.outOfMarks = outOfMarks;
    }

    public Integer getPassingMarks() {
        return passingMarks;
    }

    public void setPassingMarks(Integer passingMarks) {
        this.passingMarks = passingMarks;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}

/*
 * Sums up one month of attendance with day totals kept as strings, plus a per-day
 * AttendanceDetails list. Every field is private with no setter, so values arrive only through
 * reflection.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class Attendance {

    private String totalMonthDays;
    private String totalAbsentDay;
    private String totalPresentDay;
    private String month;
    private String monthNo;
    /**
     * Null when never set, so check it before iterating.
     */
    private ArrayList<AttendanceDetails> dailyAttendance;

    public String getTotalMonthDays() {
        return totalMonthDays;
    }

    public String getTotalAbsentDay() {
        return totalAbsentDay;
    }

    public String getTotalPresentDay() {
        return totalPresentDay;
    }

    public String getMonth() {
        return month;
    }

    public String getMonthNo() {
        return monthNo;
    }

    public ArrayList<AttendanceDetails> getDailyAttendance() {
        return dailyAttendance;
    }
}

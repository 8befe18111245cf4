/*
 * Groups MonthDetails entries under one month, exposing the month name and the list through
 * getters.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class AttendanceStatsDetails {

    private String monthName;
    private String monthNo;
    private ArrayList<MonthDetails> attendanceDetails;

    public String getMonthName() {
        return monthName;
    }

    public ArrayList<MonthDetails> getAttendanceDetails() {
        return attendanceDetails;
    }
}

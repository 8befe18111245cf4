/*
 * Wraps a from-year and to-year range around a list of per-month AttendanceStatsDetails. Each of
 * those holds MonthDetails, so the data forms a read-only tree from year range to month to detail.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class AttendanceStatistics {

    private String fromYear;
    private String toYear;
    private ArrayList<AttendanceStatsDetails> attendanceStatistics;

    public String getFromYear() {
        return fromYear;
    }

    public String getToYear() {
        return toYear;
    }

    public ArrayList<AttendanceStatsDetails> getAttendanceStatistics() {
        return attendanceStatistics;
    }
}

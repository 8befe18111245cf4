/*
 * Monthly attendance counts as ints that default to 0 if never set; nothing here ties present plus
 * absent to the day total.
 */
package com.galdeza.models;

public class MonthDetails {
    private int totalMonthDays;
    private int totalAbsentDay;
    private int totalPresentDay;

    public int getTotalMonthDays() {
        return totalMonthDays;
    }

    public int getTotalAbsentDay() {
        return totalAbsentDay;
    }

    public int getTotalPresentDay() {
        return totalPresentDay;
    }
}

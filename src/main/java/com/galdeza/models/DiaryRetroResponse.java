/*
 * Groups a list of Diary posts under one date string, read through getters only.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class DiaryRetroResponse {

    public String getDate() {
        return date;
    }

    public ArrayList<Diary> getData() {
        return data;
    }

    String date;
    ArrayList<Diary> data;
}

package com.galdeza.utils;

import android.content.Context;

/**
 * Made by Act_Home at start; nothing reads a location from it.
 */
public class GPSTracker {

    private Context context;

    public GPSTracker(Context context) {
        this.context = context;
    }
}

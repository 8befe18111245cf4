package com.galdeza.utils;

import android.app.Activity;
import android.content.Context;

/**
 * Made by Act_Home at start; nothing reads a location from it.
 */
public class GetLocationUsingGoogleApi {

    private Activity activity;
    private Context context;

    public GetLocationUsingGoogleApi(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }
}

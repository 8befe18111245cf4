package com.galdeza.utils;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * The WebView's chrome client for CMS pages: the default behaviour (JavaScript dialogs, progress),
 * made with the hosting activity.
 */
public class MyWebChromeClient extends WebChromeClient {

    private Activity activity;

    public MyWebChromeClient(Activity activity) {
        this.activity = activity;
    }
}

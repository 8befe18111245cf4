/*
 * Holds app-wide mutable static settings: the server base and upload URLs, two preference names,
 * and one shared media player slot.
 */
package com.galdeza;

import android.media.MediaPlayer;

public class Class_Global {



    public static String BASE_URL = "https://schoolapp.example/admin/index.php/mobile/mobile_app/";
    public static String IMAGE_URL = "https://schoolapp.example/admin/upload/";
    public static String PREFERENCES = "";
    public static String DEFAULT_PREFERENCES = "SSPSCHOOL";

    //audio file
    public static MediaPlayer mediaplayer;

}

/*
 * A gallery item holding an int image value, a file string and a video thumbnail string.
 */
package com.galdeza.models;

import com.google.gson.annotations.SerializedName;

public class Gallery {

    int intImageGallery;
    /**
     * The JSON key fld_file fills this field.
     */
    @SerializedName("fld_file")
    String strGallery;
    String fld_video_thumb;

    public String getFld_video_thumb() {
        return fld_video_thumb;
    }

    /**
     * Sets only the image value and file; fld_video_thumb stays null.
     */
    public Gallery(int intImageGallery, String strGallery) {
        this.intImageGallery = intImageGallery;
        this.strGallery = strGallery;
    }


    public int getIntImageGallery() {
        return intImageGallery;
    }

    public String getStrGallery() {
        return strGallery;
    }
}

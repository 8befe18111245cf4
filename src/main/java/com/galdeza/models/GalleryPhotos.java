/*
 * An album record with a news id, title, type, file, count, video thumbnail and a list of Gallery
 * items. Gson fills strTitle, strCnt and strFile from the keys fld_title, cnt and fld_file.
 */
package com.galdeza.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GalleryPhotos {

    /**
     * strTitle reads the key fld_title, so Gson skips this field.
     */
    transient String fld_title;
    /**
     * The key matches the field name, so this annotation leaves the mapping unchanged.
     */
    @SerializedName("fld_type")
    String fld_type;

    public String getStrFile() {
        return strFile;
    }

    public String getStrCnt() {
        return strCnt;
    }

    public String getFld_type()
    {
        return fld_type;
    }

    public int getIntImageGallery() {
        return intImageGallery;
    }

    public ArrayList<Gallery> getNews() {
        return news;
    }

    public String getStrTitle() {
        return strTitle;
    }

    int intImageGallery;
    /**
     * strCnt reads the key cnt, so Gson skips this field.
     */
    transient String cnt;

    /**
     * Reads the transient field, so it stays null after Gson parsing; getStrCnt returns the parsed
     * count.
     */
    public String getCnt() {
        return cnt;
    }

    /**
     * Also stays null after Gson parsing; getStrTitle returns the parsed title.
     */
    public String getFld_title() {
        return fld_title;
    }


    String fld_news_id;
    @SerializedName("fld_file")
    String strFile;
    /**
     * Gson rejects a class that declares two fields under one JSON name, and marking cnt transient
     * avoids that clash.
     */
    @SerializedName("cnt")
    String strCnt;
    @SerializedName("fld_title")
    String strTitle;
    @SerializedName("fld_video_thumb")
    String fld_video_thumb;
    public String getFld_video_thumb() {
        return fld_video_thumb;
    }

    public String getFld_news_id() {
        return fld_news_id;
    }


    private ArrayList<Gallery> news ;
}

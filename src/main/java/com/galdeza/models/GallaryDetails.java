/*
 * An album entry with a news id, a title and a count string, plus its list of GalleryNew items.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class GallaryDetails {
    String fld_news_id;
    String fld_title;
    String cnt;

    public String getFld_news_id() {
        return fld_news_id;
    }

    public String getFld_title() {
        return fld_title;
    }

    public String getCnt() {
        return cnt;
    }

    public ArrayList<GalleryNew> getNews() {
        return news;
    }

    /**
     * Null if the list was never set.
     */
    private ArrayList<GalleryNew> news ;
}

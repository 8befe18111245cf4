/*
 * One media item with a detail id, a type, a file and a remark, all read-only. GallaryDetails and
 * Appreciation hold lists of these.
 */
package com.galdeza.models;

public class GalleryNew {

    String fld_news_det_id;
    String fld_type;

    public String getFld_news_det_id() {
        return fld_news_det_id;
    }

    public String getFld_type() {
        return fld_type;
    }

    public String getFld_file() {
        return fld_file;
    }

    public String getFld_remark() {
        return fld_remark;
    }

    String fld_file;
    String fld_remark;
}

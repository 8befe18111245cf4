/*
 * Maps a content page from the keys fld_cms_page_id, fld_cms_page_name and fld_cms_page_content
 * into camelCase fields with getters and setters.
 */
package com.galdeza.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CmsPageContent {

    @SerializedName("fld_cms_page_id")
    @Expose
    private String fldCmsPageId;
    @SerializedName("fld_cms_page_name")
    @Expose
    private String fldCmsPageName;
    /**
     * The page body is one string kept as received; no parsing or escaping happens in this class.
     */
    @SerializedName("fld_cms_page_content")
    @Expose
    private String fldCmsPageContent;

    public String getFldCmsPageId() {
        return fldCmsPageId;
    }

    public void setFldCmsPageId(String fldCmsPageId) {
        this.fldCmsPageId = fldCmsPageId;
    }

    public String getFldCmsPageName() {
        return fldCmsPageName;
    }

    public void setFldCmsPageName(String fldCmsPageName) {
        this.fldCmsPageName = fldCmsPageName;
    }

    public String getFldCmsPageContent() {
        return fldCmsPageContent;
    }

    public void setFldCmsPageContent(String fldCmsPageContent) {
        this.fldCmsPageContent = fldCmsPageContent;
    }

}

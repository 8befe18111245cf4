/*
 * One attachment of a GuestReview: its id, a file reference, a video thumbnail reference and a
 * type string.
 */
package com.galdeza.models;

public class ReviewDetails {
    String fld_review_det_id;
    String fld_file;
    String fld_video_thumb;
    String fld_type;

    public String getFld_review_det_id() {
        return fld_review_det_id;
    }

    public String getFld_type() {
        return fld_type;
    }

    public String getFld_file() {
        return fld_file;
    }

    public String getFld_video_thumb() {
        return fld_video_thumb;
    }
}

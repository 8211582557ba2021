/*
 * Holds one submitted record as it comes back for review: who sent it and when, GPS position and
 * altitude, image and thumbnail link lists, and the results and reviewers of both an ordinary and
 * a final review. Flags record which review and edit actions are allowed. Every member is a plain
 * getter or setter except getReview_result, which unwraps review text that looks like a quoted
 * key/value string. The list getters hand back the stored list objects themselves, so changes made
 * to a returned list show up in this record.
 */
package com.example.cugxy.vegetationresearch2.logic.entity.record;

import java.util.List;

public class Review {
    private int altitude;
    private boolean can_edit;
    private boolean can_final_review;
    private boolean can_review;
    /**
     * Held as a long number, while review_time and final_review_time are strings, so the two kinds
     * of time cannot be compared without converting one of them.
     */
    private long commit_time;
    private String desc;
    private String expert_user_id;
    private String expert_username;
    private String final_expert_user_id;
    private String final_expert_username;
    private String final_review_result;
    private String final_review_time;
    /**
     * A separate nested object holding one text value. The numeric position lives in gps_lat and
     * gps_lng, and nothing in this class keeps the two in step.
     */
    private Gps_info gps_info;
    private double gps_lat;
    private double gps_lng;
    private long img_time;
    private List<String> img_urls;
    private String review_result;
    private int review_state;
    private String review_time;
    private List<String> thumbnail_urls;
    /**
     * A third link list kept apart from thumbnail_urls. This class neither checks nor assumes that
     * img_urls and the two thumbnail lists have the same length.
     */
    private List<String> thumbnail_urls_600;
    private String user_id;
    private String username;

    public int getAltitude() {
        return altitude;
    }

    /**
     * Returns the flag as stored; this class only records can_edit, can_review and
     * can_final_review and enforces none of them.
     */
    public boolean getCan_edit() {
        return can_edit;
    }

    public boolean getCan_final_review() {
        return can_final_review;
    }

    public boolean getCan_review() {
        return can_review;
    }

    public long getCommit_time() {
        return commit_time;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpert_user_id() {
        return expert_user_id;
    }

    public String getExpert_username() {
        return expert_username;
    }

    public String getFinal_expert_user_id() {
        return final_expert_user_id;
    }

    public String getFinal_expert_username() {
        return final_expert_username;
    }

    public String getFinal_review_result() {
        return final_review_result;
    }

    public String getFinal_review_time() {
        return final_review_time;
    }

    public Gps_info getGps_info() {
        return gps_info;
    }

    public double getGps_lat() {
        return gps_lat;
    }

    public double getGps_lng() {
        return gps_lng;
    }

    public long getImg_time() {
        return img_time;
    }

    /**
     * Returns the stored list itself, or null if it was never set; a caller that changes it
     * changes this record.
     */
    public List<String> getImg_urls() {
        return img_urls;
    }

    public String getReview_result() {
        // Unlike MapRecord.getDescription, a null result is allowed here and comes back as null.
        if (review_result != null) {
            // Text containing "formation" is split on double quotes and the fourth piece is
            // returned. For {"information":"approved"} this gives "approved". With fewer than
            // three quotes the text is plain and comes back whole.
            if (review_result.contains("formation")) {
                // Example of the fallback: the text information: "ok" has two quotes, so it splits
                // into only two pieces and is returned unchanged.
                String[] goal = review_result.split("\"");
                if (goal.length > 3) {
                    return goal[3];
                }
            }
        }
        return review_result;
    }

    public int getReview_state() {
        return review_state;
    }

    public String getReview_time() {
        return review_time;
    }

    public List<String> getThumbnail_urls() {
        return thumbnail_urls;
    }

    public List<String> getThumbnail_urls_600() {
        return thumbnail_urls_600;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setAltitude(int altitude) {
        this.altitude = altitude;
    }

    public void setCan_edit(boolean can_edit) {
        this.can_edit = can_edit;
    }

    public void setCan_final_review(boolean can_final_review) {
        this.can_final_review = can_final_review;
    }

    public void setCan_review(boolean can_review) {
        this.can_review = can_review;
    }

    public void setCommit_time(long commit_time) {
        this.commit_time = commit_time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpert_user_id(String expert_user_id) {
        this.expert_user_id = expert_user_id;
    }

    public void setExpert_username(String expert_username) {
        this.expert_username = expert_username;
    }

    public void setFinal_expert_user_id(String final_expert_user_id) {
        this.final_expert_user_id = final_expert_user_id;
    }

    public void setFinal_expert_username(String final_expert_username) {
        this.final_expert_username = final_expert_username;
    }

    public void setFinal_review_result(String final_review_result) {
        this.final_review_result = final_review_result;
    }

    public void setFinal_review_time(String final_review_time) {
        this.final_review_time = final_review_time;
    }

    public void setGps_info(Gps_info gps_info) {
        this.gps_info = gps_info;
    }

    public void setGps_lat(double gps_lat) {
        this.gps_lat = gps_lat;
    }

    public void setGps_lng(double gps_lng) {
        this.gps_lng = gps_lng;
    }

    public void setImg_time(long img_time) {
        this.img_time = img_time;
    }

    public void setImg_urls(List<String> img_urls) {
        this.img_urls = img_urls;
    }

    /**
     * Stores the raw text. The getter may return only its fourth quoted piece, so reading it back
     * does not always give this string.
     */
    public void setReview_result(String review_result) {
        this.review_result = review_result;
    }

    public void setReview_state(int review_state) {
        this.review_state = review_state;
    }

    public void setReview_time(String review_time) {
        this.review_time = review_time;
    }

    public void setThumbnail_urls(List<String> thumbnail_urls) {
        this.thumbnail_urls = thumbnail_urls;
    }

    public void setThumbnail_urls_600(List<String> thumbnail_urls_600) {
        this.thumbnail_urls_600 = thumbnail_urls_600;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}

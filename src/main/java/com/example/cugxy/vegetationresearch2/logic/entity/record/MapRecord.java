/*
 * Carries one map marker: image link, coordinates, description text and review identifiers, filled
 * through either constructor or the setters. Every accessor passes the stored value straight
 * through except getDescription. That method unwraps description text that looks like a quoted
 * key/value string, so the value read back can differ from the value stored.
 */
package com.example.cugxy.vegetationresearch2.logic.entity.record;

public class MapRecord {
    private String description;
    private String img_url;
    private double latitude; //纬度
    private double longitude; //经度
    private String otherDescription;
    private long review_id;
    private int review_state;
    private String img_uuid;

    /**
     * Leaves img_uuid null; use the other constructor or setImg_uuid when the image identifier is
     * known.
     */
    public MapRecord(String description, String img_url, double latitude, double longitude, String otherDescription, long review_id, int review_state) {
        this.description = description;
        this.img_url = img_url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.otherDescription = otherDescription;
        this.review_id = review_id;
        this.review_state = review_state;
    }

    /**
     * Takes the same fields as the constructor above plus img_uuid. Because img_uuid comes first,
     * the argument order differs between the two constructors.
     */
    public MapRecord(String img_uuid, String description, String img_url, double latitude, double longitude, String otherDescription, long review_id, int review_state) {
        this.img_uuid = img_uuid;
        this.description = description;
        this.img_url = img_url;
        this.latitude = latitude;
        this.longitude = longitude;
        this.otherDescription = otherDescription;
        this.review_id = review_id;
        this.review_state = review_state;
    }

    public String getDescription() {
        // A description containing "formation" is taken to be a quoted key/value text, and the
        // fourth piece split on double quotes is returned. For {"information":"oak"} the pieces
        // are {, information, :, oak, so "oak" comes back. With fewer than three quotes the
        // description is plain text and comes back whole; a null description throws
        // NullPointerException.
        if (description.contains("formation")) {
            // The regex here escapes the quote, so it matches a plain double-quote character, just
            // as the pattern in Review does.
            String[] goal = description.split("\\\"");
            // This guards the index. A text holding the word information but no quotes splits into
            // one piece and falls through to return the raw description.
            if (goal.length > 3) {
                return goal[3];
            }
        }
        return description;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getImg_uuid() {
        return img_uuid;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getOtherDescription() {
        return otherDescription;
    }

    public long getReview_id() {
        return review_id;
    }

    public int getReview_state() {
        return review_state;
    }

    /**
     * Stores the text as given; getDescription may later return only its fourth quoted piece
     * rather than this whole string.
     */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setImg_uuid(String img_uuid) {
        this.img_uuid = img_uuid;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setOtherDescription(String otherDescription) {
        this.otherDescription = otherDescription;
    }

    public void setReview_id(long review_id) {
        this.review_id = review_id;
    }

    public void setReview_state(int review_state) {
        this.review_state = review_state;
    }
}

/*
 * Holds one record's summary values (user, two descriptions, an image id, a score, a review state
 * and an image flag), each set once by the constructor and kept in private fields.
 */
package com.example.cugxy.vegetationresearch2.logic.entity.record;

/**
 * 地图上一条服务器记录的摘要。
 */
public class Record {
    private String username;
    private String description;
    private String otherDescription;
    private String imgUuid;
    private int score;
    private int reviewState;
    private boolean hasImage;

    public Record(String username, String description, String otherDescription, String imgUuid,
                  int score, int reviewState, boolean hasImage) {
        this.username = username;
        this.description = description;
        this.otherDescription = otherDescription;
        this.imgUuid = imgUuid;
        this.score = score;
        this.reviewState = reviewState;
        this.hasImage = hasImage;
    }
}

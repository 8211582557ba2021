/*
 * Stores one unsent field record: ids, description and other text, a position, type and review
 * numbers, capture time as text, up to three fixed photo paths plus a list of more, a point flag
 * and GPS JSON text. The full-argument constructor assigns each field directly except
 * imagePathMore, which goes through its setter so that null becomes empty.
 */
package com.example.cugxy.vegetationresearch2.logic.entity.record;

/**
 * 本地（未上传）记录，greenDAO 实体，主键为图片 uuid（mImgUuid）。坐标为 WGS-84。
 * mGpsInfo 保存 GPS 信息的 JSON 文本（例如 new Gson().toJson(gps_info)），上传时原样提交。
 */
public class LocalRecord {
    private String mImgUuid;
    private String mUserId;
    private String mDesc;
    private String mOther;
    /**
     * With the no-argument constructor, both coordinates start at 0 until set.
     */
    private double mgpsLat;
    private double mgpsLng;
    /**
     * Plain int codes. Neither this class nor its setters check their range.
     */
    private int mVegeType;
    private int mReviewState;
    /** 拍摄时间 yyyy-MM-dd HH:mm:ss */
    private String mStrImgTime;
    private String imagePath1;
    private String imagePath2;
    private String imagePath3;
    /** 更多照片路径，以 ; 分隔 */
    private String imagePathMore = "";
    private boolean isPoint;
    private String mGpsInfo;
    /** 列表编辑状态下是否选中，不保存 */
    private transient boolean checked;

    public LocalRecord() {
    }

    /**
     * The arguments follow field order. Swapping the two doubles or any of the String paths still
     * compiles, so check positions when calling.
     */
    public LocalRecord(String mImgUuid, String mUserId, String mDesc, String mOther, double mgpsLat,
                       double mgpsLng, int mVegeType, int mReviewState, String mStrImgTime,
                       String imagePath1, String imagePath2, String imagePath3, String imagePathMore,
                       boolean isPoint, String mGpsInfo) {
        this.mImgUuid = mImgUuid;
        this.mUserId = mUserId;
        this.mDesc = mDesc;
        this.mOther = mOther;
        this.mgpsLat = mgpsLat;
        this.mgpsLng = mgpsLng;
        this.mVegeType = mVegeType;
        this.mReviewState = mReviewState;
        this.mStrImgTime = mStrImgTime;
        this.imagePath1 = imagePath1;
        this.imagePath2 = imagePath2;
        this.imagePath3 = imagePath3;
        // Uses the setter so a null argument is stored as "".
        setImagePathMore(imagePathMore);
        this.isPoint = isPoint;
        this.mGpsInfo = mGpsInfo;
    }

    public String getMImgUuid() {
        return mImgUuid;
    }

    public void setMImgUuid(String mImgUuid) {
        this.mImgUuid = mImgUuid;
    }

    public String getMUserId() {
        return mUserId;
    }

    public void setMUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getMDesc() {
        return mDesc;
    }

    public void setMDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getMOther() {
        return mOther;
    }

    public void setMOther(String mOther) {
        this.mOther = mOther;
    }

    public double getMgpsLat() {
        return mgpsLat;
    }

    public void setMgpsLat(double mgpsLat) {
        this.mgpsLat = mgpsLat;
    }

    public double getMgpsLng() {
        return mgpsLng;
    }

    public void setMgpsLng(double mgpsLng) {
        this.mgpsLng = mgpsLng;
    }

    public int getMVegeType() {
        return mVegeType;
    }

    public void setMVegeType(int mVegeType) {
        this.mVegeType = mVegeType;
    }

    public int getMReviewState() {
        return mReviewState;
    }

    public void setMReviewState(int mReviewState) {
        this.mReviewState = mReviewState;
    }

    public String getMStrImgTime() {
        return mStrImgTime;
    }

    public void setMStrImgTime(String mStrImgTime) {
        this.mStrImgTime = mStrImgTime;
    }

    public String getImagePath1() {
        return imagePath1;
    }

    public void setImagePath1(String imagePath1) {
        this.imagePath1 = imagePath1;
    }

    public String getImagePath2() {
        return imagePath2;
    }

    public void setImagePath2(String imagePath2) {
        this.imagePath2 = imagePath2;
    }

    public String getImagePath3() {
        return imagePath3;
    }

    public void setImagePath3(String imagePath3) {
        this.imagePath3 = imagePath3;
    }

    public String getImagePathMore() {
        // The getter also maps null to "". Note that "".split(";") returns one empty element, so
        // callers should skip empty entries.
        return imagePathMore == null ? "" : imagePathMore;
    }

    public void setImagePathMore(String imagePathMore) {
        this.imagePathMore = imagePathMore == null ? "" : imagePathMore;
    }

    /**
     * A null value is not possible here, because isPoint is a primitive that defaults to false.
     */
    public boolean getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(boolean isPoint) {
        this.isPoint = isPoint;
    }

    /**
     * Returned as stored; this class never parses or checks the JSON text.
     */
    public String getMGpsInfo() {
        return mGpsInfo;
    }

    public void setMGpsInfo(String mGpsInfo) {
        this.mGpsInfo = mGpsInfo;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

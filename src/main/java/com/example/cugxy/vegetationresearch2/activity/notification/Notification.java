package com.example.cugxy.vegetationresearch2.activity.notification;

/**
 * 服务器通知（Gson 按字段名 title、time、detail、sender 解析）。
 */
public class Notification {
    private String title;
    private String time;
    private String detail;
    private String sender;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}

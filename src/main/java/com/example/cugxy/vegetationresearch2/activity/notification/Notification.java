/*
 * Holds one server notification as four strings with getters and no setters. Code here never sets
 * them, and a field missing from the parsed input stays null.
 */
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

    public String getTime() {
        return time;
    }

    public String getDetail() {
        return detail;
    }

    public String getSender() {
        return sender;
    }
}

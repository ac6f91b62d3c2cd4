/*
 * Holds one notification, with its message, date, image and URL, all set once in the constructor.
 */
package com.prirolix.pro4kmediaart.Models;

public class NotificationModel {

    String id;
    /**
     * Kept as the text given; it is never parsed.
     */
    String date;
    String msg;
    String image;
    String url;

    public NotificationModel(String id, String date, String msg, String image, String url) {
        this.id = id;
        this.date = date;
        this.msg = msg;
        this.image = image;
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}

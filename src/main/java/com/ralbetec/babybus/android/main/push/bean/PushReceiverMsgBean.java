/*
 * Read-only shape of a parsed push message. Nothing in the class assigns the fields, so each one
 * stays null unless the JSON parser fills it.
 */
package com.ralbetec.babybus.android.main.push.bean;

/**
 * 推送消息：透传消息内容的 JSON，例如
 * {"title":"…","description":"…","urlAction":"app://push?songviewcode=songAlbum&id=1&index=0","imageUrl":"…"}
 */
public class PushReceiverMsgBean {
    private String title;
    private String description;
    private String urlAction;
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrlAction() {
        return urlAction;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}

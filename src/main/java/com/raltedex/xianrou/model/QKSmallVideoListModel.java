/*
 * Holds one short video from the list reply: its id, author nickname, caption, video address and
 * cover image. Gson fills the fields by name.
 */
package com.raltedex.xianrou.model;

public class QKSmallVideoListModel {
    private String weibo_id;
    private String nick_name;
    private String content;
    private String video_url;
    private String photo_image;

    public String getWeibo_id() {
        return weibo_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getContent() {
        return content;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getPhoto_image() {
        return photo_image;
    }
}

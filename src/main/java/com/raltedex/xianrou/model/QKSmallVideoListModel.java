package com.raltedex.xianrou.model;

public class QKSmallVideoListModel {
    private String weibo_id;
    private String user_id;
    private String nick_name;
    private String head_image;
    private String content;
    private String video_url;
    private String photo_image;

    public String getWeibo_id() {
        return weibo_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getHead_image() {
        return head_image;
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

/*
 * A room's share data from App_get_videoActModel: a title, content text and a link to share.
 */
package com.raltedex.live.model;

public class RoomShareModel {
    private String share_title;
    private String share_content;
    private String share_url;

    public String getShare_title() {
        return share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public String getShare_url() {
        return share_url;
    }

}

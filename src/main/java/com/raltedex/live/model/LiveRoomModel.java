/*
 * One live room row from Index_new_videoActModel: the room id, the anchor's id, name and head
 * image, a title, a live_in flag, a watcher count, an authentication type, a tag type and the room
 * image.
 */
package com.raltedex.live.model;

public class LiveRoomModel {
    private int room_id;
    private String user_id;
    private String nick_name;
    private String head_image;
    private String title;
    private int live_in;
    /**
     * watch_number is text here but an int in App_viewerActModel and App_end_videoActModel, so it
     * needs converting before arithmetic.
     */
    private String watch_number;
    private String authentication_type;
    private int tag_type;
    private String live_image;

    public int getRoom_id() {
        return room_id;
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

    public String getTitle() {
        return title;
    }

    public int getLive_in() {
        return live_in;
    }

    public String getWatch_number() {
        return watch_number;
    }

    public String getAuthentication_type() {
        return authentication_type;
    }

    public int getTag_type() {
        return tag_type;
    }

    public String getLive_image() {
        return live_image;
    }
}

package com.raltedex.live.model.custommsg;

import com.raltedex.live.model.UserModel;

/**
 * A gift message pushed by the backend (MSG_SEND_GIFT_SUCCESS, and the banners MSG_GIFT_ALL,
 * MSG_HOST_WISH, MSG_COLSEGUARD, MSG_BACKGROUND_MONITORING read as one): the same JSON as
 * IMModel.Request plus the gift's fields.
 */
public class CustomMsgGift {
    private int type;
    private String room_id;
    private String desc;
    private UserModel sender;
    private String prop_name;
    private int num;
    /** The gift's animated image; "" when it has none (the banner plays instead). */
    private String animated_url;
    /** The wish row the gift counts for, and its new count. */
    private int wish_detail_id;
    private int prop_count;

    public int getType() {
        return type;
    }

    public String getRoom_id() {
        return room_id;
    }

    public String getDesc() {
        return desc;
    }

    public UserModel getSender() {
        return sender;
    }

    public String getProp_name() {
        return prop_name;
    }

    public int getNum() {
        return num;
    }

    public String getAnimated_url() {
        return animated_url;
    }

    public int getWish_detail_id() {
        return wish_detail_id;
    }

    public int getProp_count() {
        return prop_count;
    }
}

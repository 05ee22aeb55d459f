package com.raltedex.live.model.custommsg;

import com.raltedex.live.model.UserModel;

/** MSG_HONGBAO: a red envelope put into the room; opening it sends red_id to the server. */
public class CustomMsgRedEnvelope {
    private String room_id;
    private int red_id;
    private String desc;

    public String getRoom_id() {
        return room_id;
    }

    public int getRed_id() {
        return red_id;
    }

    public String getDesc() {
        return desc;
    }
}

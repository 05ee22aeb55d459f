package com.raltedex.live.model.custommsg;

import com.raltedex.live.model.UserModel;

/** A viewer came into the room (the car banner reads the sender's car). */
public class CustomMsgViewerJoin {
    private UserModel sender;

    public UserModel getSender() {
        return sender;
    }

    public void setSender(UserModel sender) {
        this.sender = sender;
    }
}

package com.raltedex.live.appview.room;

import android.content.Context;

import com.raltedex.live.model.custommsg.CustomMsgGift;

/**
 * 礼物横幅: who sent which gift and how many, for gifts without an animated image.
 */
public class RoomGiftPlayView extends RoomFullGiftView {

    public RoomGiftPlayView(Context context) {
        super(context);
    }

    public void addMsg(CustomMsgGift msg) {
        if (msg == null || msg.getSender() == null) {
            return;
        }
        showBanner(msg.getSender().getNick_name() + " 送出 " + msg.getProp_name() + " x" + msg.getNum());
    }
}

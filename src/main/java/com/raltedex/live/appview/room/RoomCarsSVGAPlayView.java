package com.raltedex.live.appview.room;

import android.content.Context;
import android.text.TextUtils;

import com.raltedex.live.model.UserModel;
import com.raltedex.live.model.custommsg.CustomMsgViewerJoin;

/**
 * 座驾进场横幅: shown when the joining user has a car; users without one show nothing.
 */
public class RoomCarsSVGAPlayView extends RoomFullGiftView {

    public RoomCarsSVGAPlayView(Context context) {
        super(context);
    }

    public void onMsgViewerJoin(CustomMsgViewerJoin msg) {
        UserModel sender = msg == null ? null : msg.getSender();
        if (sender != null && !TextUtils.isEmpty(sender.getCar())) {
            showBanner(sender.getNick_name() + " 驾驶 " + sender.getCar() + " 进入了直播间");
        }
    }
}

package com.raltedex.live.appview.room;

import android.content.Context;

/**
 * 开通守护横幅: the same banner as RoomFullGiftView, for MSG_COLSEGUARD.
 */
public class RoomFullGuardView extends RoomFullGiftView {

    public RoomFullGuardView(Context context) {
        super(context);
    }
}

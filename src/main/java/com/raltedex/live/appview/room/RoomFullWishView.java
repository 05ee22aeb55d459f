package com.raltedex.live.appview.room;

import android.content.Context;

/**
 * 心愿达成横幅: the same banner as RoomFullGiftView, for MSG_HOST_WISH.
 */
public class RoomFullWishView extends RoomFullGiftView {

    public RoomFullWishView(Context context) {
        super(context);
    }
}

package com.raltedex.live.appview.room;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 开通守护横幅: the same banner as RoomFullGiftView, for MSG_COLSEGUARD.
 */
public class RoomFullGuardView extends RoomFullGiftView {

    public RoomFullGuardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomFullGuardView(Context context) {
        super(context);
    }
}

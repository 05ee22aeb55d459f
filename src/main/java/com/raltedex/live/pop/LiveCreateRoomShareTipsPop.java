/*
 * Shows the broadcast form's share tip as a popup that wraps its inflated layout and is dismissed
 * by a touch outside it.
 */
package com.raltedex.live.pop;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.raltedex.live.R;

/**
 * The small tip above the share icons of the broadcast form.
 */
public class LiveCreateRoomShareTipsPop extends PopupWindow {

    public LiveCreateRoomShareTipsPop(Activity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.pop_live_create_room_share_tips, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Colour 0 is fully transparent, so only the inflated layout's own look shows.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }
}

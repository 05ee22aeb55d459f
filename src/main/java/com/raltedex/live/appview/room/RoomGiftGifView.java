/*
 * The view inflates its own layout in the constructor and keeps one ImageView. Each gift with an
 * animated image restarts a single hide timer on the main handler.
 */
package com.raltedex.live.appview.room;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.raltedex.library.common.SDHandlerManager;
import com.raltedex.live.R;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.model.custommsg.CustomMsgGift;

/**
 * 礼物动图: plays the gift's animated image for a few seconds when it has one; a newer gift
 * replaces the one playing.
 */
public class RoomGiftGifView extends BaseAppView {

    private static final long DURATION_SHOW = 4000;

    private ImageView ivGif;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ivGif.setVisibility(GONE);
            // Clearing the image keeps the next gift from showing the old one while its own is
            // still loading.
            ivGif.setImageDrawable(null);
        }
    };

    public RoomGiftGifView(Context context) {
        super(context);
        setContentView(R.layout.view_room_gift_gif);
        ivGif = (ImageView) find(R.id.room_gift_gif);
    }

    public void onMsgGift(CustomMsgGift msg) {
        if (msg == null || TextUtils.isEmpty(msg.getAnimated_url())) {
            return;
        }
        // Cancels the pending hide so it cannot cut the new image short: with a gift at 0 s and
        // another at 3 s, the image stays up until 7 s.
        SDHandlerManager.getMainHandler().removeCallbacks(hideRunnable);
        ivGif.setVisibility(VISIBLE);
        Glide.with(getContext()).load(msg.getAnimated_url()).into(ivGif);
        SDHandlerManager.getMainHandler().postDelayed(hideRunnable, DURATION_SHOW);
    }
}

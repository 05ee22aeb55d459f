package com.raltedex.live.appview.room;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.raltedex.library.common.SDHandlerManager;
import com.raltedex.live.R;
import com.raltedex.live.model.custommsg.CustomMsgGift;

import java.util.LinkedList;

/**
 * 全服礼物横幅: shows the message's desc for a few seconds, one banner at a time, in the order the
 * messages came. RoomFullWishView, RoomFullGuardView, RoomGiftPlayView and RoomCarsSVGAPlayView
 * are the same banner fed by other messages.
 */
public class RoomFullGiftView extends RoomLooperMainView<String> {

    private static final long DURATION_SHOW = 3000; // 横幅显示时长

    private TextView tvBanner;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            tvBanner.setVisibility(GONE);
        }
    };

    public RoomFullGiftView(Context context) {
        super(context);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.view_room_banner;
    }

    @Override
    protected void onBaseInit() {
        super.onBaseInit();
        tvBanner = (TextView) find(R.id.room_banner_text);
    }

    public void onMsgGift(CustomMsgGift msg) {
        if (msg != null) {
            showBanner(msg.getDesc());
        }
    }

    /**
     * Queues one banner text; an empty text shows nothing.
     */
    protected void showBanner(String text) {
        if (!TextUtils.isEmpty(text)) {
            offerModel(text);
        }
    }

    @Override
    protected void onLooperWork(LinkedList<String> linkedList) {
        // A banner on screen keeps the next one queued until it hides.
        if (tvBanner.getVisibility() == VISIBLE || linkedList.isEmpty()) {
            return;
        }
        tvBanner.setText(linkedList.poll());
        tvBanner.setVisibility(VISIBLE);
        SDHandlerManager.getMainHandler().postDelayed(hideRunnable, DURATION_SHOW);
    }

    @Override
    protected long getLooperPeriod() {
        return 500;
    }
}

/*
 * Shows incoming room request messages one at a time through a play view inflated from this view's
 * layout. Requests that have a sender are queued with offerModel. On each looper tick,
 * onLooperWork looks at the head of the queue and passes it to the play view only when that view
 * reports it is not playing, so queued messages wait instead of cutting into a running animation.
 */
package com.raltedex.live.appview.room;

import android.content.Context;
import android.util.AttributeSet;

import com.raltedex.lib.looper.ISDLooper;
import com.raltedex.lib.looper.impl.SDSimpleLooper;
import com.raltedex.library.utils.LogUtil;
import com.raltedex.live.R;
import com.raltedex.live.model.IMModel;
import com.raltedex.live.view.LiveFullWishAPlayView2;

import java.util.LinkedList;

public class RoomFullJoinView extends RoomLooperMainView<IMModel.Request> {

    private static final long DURATION_LOOPER = 1000; // 轮询时间间隔

    private LiveFullWishAPlayView2<IMModel.Request> pullWishPlay;

    private ISDLooper mLooper;

    public RoomFullJoinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomFullJoinView(Context context) {
        super(context);
    }

    @Override
    protected int onCreateContentView() {
        return R.layout.view_room_wish_play;
    }

    @Override
    protected void onBaseInit() {
        super.onBaseInit();
        pullWishPlay = (LiveFullWishAPlayView2<IMModel.Request>) find(R.id.pullWishPlay2);
        mLooper = new SDSimpleLooper();
    }

    /**
     * A missing play view counts as not playing.
     */
    private boolean hasAnimatorPlaying() {
        if (pullWishPlay != null) {
            LogUtil.i("bindData----onLooperWork---" + pullWishPlay.isPlaying());
            return pullWishPlay.isPlaying();
        }
        return false;
    }

    /**
     * The caller passes the field itself, so the assignment keeps the same view; the message is
     * forwarded only when that view exists.
     */
    private void playAnimatorView(final LiveFullWishAPlayView2<IMModel.Request> pullWishPlay, IMModel.Request model) {
        if (pullWishPlay != null) {
            this.pullWishPlay = pullWishPlay;
            this.pullWishPlay.setMsg(model);
        }
    }

    /**
     * After this the field is null, so later ticks treat the player as idle and playAnimatorView
     * does nothing.
     */
    private void removeAnimatorView() {
        if (pullWishPlay != null) {
            pullWishPlay.removeSelf();
            pullWishPlay = null;
        }
    }

    private boolean isAllGifViewFree() {
        return !pullWishPlay.isBusy();
    }

    @Override
    protected void onLooperWork(LinkedList<IMModel.Request> linkedList) {
        // peek instead of poll keeps the request queued while an animation runs, so the next tick
        // retries it.
        IMModel.Request requestModle = linkedList.peek();
        if (requestModle == null) {
            return;
        }

        boolean clearAll = false;
        //动画正在显示
        if (hasAnimatorPlaying()) {
            LogUtil.i("playing");
            clearAll = false;
        } else {
            clearAll = true;
        }

        // With three queued requests and a busy player, nothing is removed; once the player is
        // idle, one tick takes only the first request.
        if (clearAll) {
            linkedList.poll();//取出这条数据，放动画
            //播放动画
            playAnimatorView(pullWishPlay, requestModle);
        }
    }

    @Override
    public void onMsgRequest(IMModel.Request model) {
        super.onMsgRequest(model);
        // Requests without a sender never reach the queue, though the superclass still receives
        // them first.
        if (model != null
                && model.sender != null
                ) {
            offerModel(model);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the looper created in onBaseInit once the view leaves the window.
        mLooper.stop();
    }

    @Override
    protected long getLooperPeriod() {
        return DURATION_LOOPER;
    }
}

package com.raltedex.live.appview.room;

import android.content.Context;
import android.util.AttributeSet;

import com.raltedex.lib.looper.ISDLooper;
import com.raltedex.lib.looper.impl.SDSimpleLooper;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.model.IMModel;

import java.util.LinkedList;

/**
 * A room view that shows queued models one after another: offerModel queues one, and
 * onLooperWork(queue) runs every getLooperPeriod() ms (the first time at once) until the queue is
 * empty. onLooperWork takes the models it shows out of the queue.
 */
public abstract class RoomLooperMainView<T> extends BaseAppView {
    private LinkedList<T> mQueue;
    private ISDLooper mLooper;

    public RoomLooperMainView(Context context) {
        super(context);
    }

    public RoomLooperMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onLooperWork(LinkedList<T> queue);

    protected long getLooperPeriod() {
        return 500;
    }

    private LinkedList<T> getQueue() {
        if (mQueue == null) {
            mQueue = new LinkedList<>();
        }
        return mQueue;
    }

    public void offerModel(T model) {
        if (model == null) {
            return;
        }
        getQueue().offer(model);
        startLooper();
    }

    private void startLooper() {
        if (mLooper == null) {
            mLooper = new SDSimpleLooper();
        }
        if (!mLooper.isRunning()) {
            mLooper.start(getLooperPeriod(), new Runnable() {
                @Override
                public void run() {
                    if (getQueue().isEmpty()) {
                        mLooper.stop();
                    } else {
                        onLooperWork(getQueue());
                    }
                }
            });
        }
    }

    /**
     * A chat message for this view; subclasses queue the ones they show.
     */
    public void onMsgRequest(IMModel.Request model) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!getQueue().isEmpty()) {
            startLooper();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLooper != null) {
            mLooper.stop();
        }
    }
}

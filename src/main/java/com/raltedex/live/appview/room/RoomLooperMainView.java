/*
 * offerModel starts the looper only when it is idle, so one looper serves the whole queue. A tick
 * that finds the queue empty stops the looper, and the next offer starts it again.
 */
package com.raltedex.live.appview.room;

import android.content.Context;
import android.util.AttributeSet;

import com.raltedex.lib.looper.ISDLooper;
import com.raltedex.lib.looper.impl.SDSimpleLooper;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.model.IMModel;

import java.util.LinkedList;

/** onLooperWork(queue) runs every getLooperPeriod() ms while offered models are queued; it takes out those it shows. */
public abstract class RoomLooperMainView<T> extends BaseAppView {
    private final LinkedList<T> mQueue = new LinkedList<>();
    private final ISDLooper mLooper = new SDSimpleLooper();

    public RoomLooperMainView(Context context) {
        super(context);
    }

    public RoomLooperMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract void onLooperWork(LinkedList<T> queue);

    protected abstract long getLooperPeriod();

    public void offerModel(T model) {
        mQueue.offer(model);
        if (!mLooper.isRunning()) {
            mLooper.start(getLooperPeriod(), () -> {
                if (mQueue.isEmpty()) {
                    mLooper.stop();
                } else {
                    // onLooperWork must poll what it shows; items left in place are passed again
                    // on every tick and keep the looper running.
                    onLooperWork(mQueue);
                }
            });
        }
    }

    public void onMsgRequest(IMModel.Request model) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Queued models stay in the list, so the next offerModel call resumes them.
        mLooper.stop();
    }
}

/*
 * Counts down once a second on the main handler. It passes mm:ss to onTick and calls onFinish
 * after the zero tick; start restarts the count and cancel stops it.
 */
package com.raltedex.live.view;

import com.raltedex.library.common.SDHandlerManager;

public abstract class CountTimeUtils {
    private int mLeft;

    private final Runnable mTickRunnable = new Runnable() {
        @Override
        public void run() {
            onTick(String.format("%02d:%02d", mLeft / 60, mLeft % 60));
            // The post-decrement ticks the current value first, so start(2) gives 00:02, 00:01,
            // 00:00, then onFinish.
            if (mLeft-- <= 0) {
                onFinish();
            } else {
                SDHandlerManager.getMainHandler().postDelayed(this, 1000);
            }
        }
    };

    public abstract void onTick(String time);

    public abstract void onFinish();

    public void start(int seconds) {
        cancel();
        mLeft = Math.max(seconds, 0);
        SDHandlerManager.getMainHandler().post(mTickRunnable);
    }

    public void cancel() {
        SDHandlerManager.getMainHandler().removeCallbacks(mTickRunnable);
    }
}

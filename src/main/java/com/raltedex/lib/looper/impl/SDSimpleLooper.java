/*
 * Repeats a task on the main thread. start runs the task at once through the main handler and,
 * while running, reposts it period milliseconds after each run ends, so the run time adds to the
 * interval. stop clears the flag and removes the pending post.
 */
package com.raltedex.lib.looper.impl;

import com.raltedex.lib.looper.ISDLooper;
import com.raltedex.library.common.SDHandlerManager;

public class SDSimpleLooper implements ISDLooper {
    private Runnable mRunnable;
    private long mPeriod;
    private boolean mRunning;

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            mRunnable.run();
            // A stop made inside the task leaves mRunning false, so the loop ends here.
            if (mRunning) {
                SDHandlerManager.getMainHandler().postDelayed(this, mPeriod);
            }
        }
    };

    @Override
    public void start(long period, Runnable runnable) {
        // Stopping first removes any post still pending from an earlier start.
        stop();
        mPeriod = period;
        mRunnable = runnable;
        mRunning = true;
        SDHandlerManager.getMainHandler().post(mLoopRunnable);
    }

    @Override
    public void stop() {
        mRunning = false;
        SDHandlerManager.getMainHandler().removeCallbacks(mLoopRunnable);
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}

/*
 * Runs onBackground on whichever thread calls run, then posts the result to onMainThread on the
 * main looper; run is final, so this order cannot be changed by subclasses.
 */
package com.raltedex.library.model;

import com.raltedex.library.common.SDHandlerManager;

public abstract class SDTaskRunnable<T> implements Runnable {

    public abstract T onBackground();

    public abstract void onMainThread(T result);

    @Override
    public final void run() {
        final T result = onBackground();
        SDHandlerManager.getMainHandler().post(() -> onMainThread(result));
    }
}

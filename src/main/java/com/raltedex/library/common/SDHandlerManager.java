/*
 * Hands out two shared handlers: one on the main looper, and one on a background HandlerThread
 * that runs posted work one task at a time, in order. Both are made lazily under the class lock,
 * so concurrent callers get the same instance.
 */
package com.raltedex.library.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public class SDHandlerManager {
    private static Handler sMainHandler;
    private static Handler sBackgroundHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static synchronized Handler getBackgroundHandler() {
        // A quit looper ends its thread; a new one is started then.
        if (sBackgroundHandler == null || !sBackgroundHandler.getLooper().getThread().isAlive()) {
            HandlerThread thread = new HandlerThread("SDHandlerManager-background");
            thread.start();
            sBackgroundHandler = new Handler(thread.getLooper());
        }
        return sBackgroundHandler;
    }
}

package com.raltedex.library.common;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The main thread's handler and one background thread's handler, shared by the app.
 */
public class SDHandlerManager {
    private static Handler sMainHandler;
    private static HandlerThread sBackgroundThread;
    private static Handler sBackgroundHandler;

    public static synchronized Handler getMainHandler() {
        if (sMainHandler == null || sMainHandler.getLooper() != Looper.getMainLooper()) {
            sMainHandler = new Handler(Looper.getMainLooper());
        }
        return sMainHandler;
    }

    public static synchronized Handler getBackgroundHandler() {
        // A quit looper ends its thread; a new one is started then.
        if (sBackgroundThread == null || !sBackgroundThread.isAlive()) {
            sBackgroundThread = new HandlerThread("SDHandlerManager-background");
            sBackgroundThread.start();
            sBackgroundHandler = new Handler(sBackgroundThread.getLooper());
        }
        return sBackgroundHandler;
    }
}

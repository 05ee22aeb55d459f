package com.raltedex.library.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "raltedex";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}

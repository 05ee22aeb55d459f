/*
 * Logs at info level under one fixed tag; a null message is logged as "null".
 */
package com.raltedex.library.utils;

import android.util.Log;

public class LogUtil {
    public static void i(String msg) {
        Log.i("raltedex", String.valueOf(msg));
    }
}

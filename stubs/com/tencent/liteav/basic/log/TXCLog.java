// Stand-in for Tencent LiteAV's logger: writes to logcat.
package com.tencent.liteav.basic.log;

import android.util.Log;

public final class TXCLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

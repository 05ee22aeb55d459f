// Stand-in for Tencent LiteAV's logger (com.tencent.liteav.basic.log.TXCLog): writes to logcat.
package com.tencent.liteav.basic.log;

import android.util.Log;

public final class TXCLog {
    private TXCLog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

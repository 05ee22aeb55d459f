/*
 * Shows a short toast from any thread. Off the main thread, the call reposts itself to the main
 * handler, and the Application context is used, so no activity is needed.
 */
package com.raltedex.library.utils;

import android.os.Looper;
import android.widget.Toast;

import com.raltedex.hybrid.app.App;
import com.raltedex.library.common.SDHandlerManager;

public class SDToast {
    public static void showToast(final String text) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            SDHandlerManager.getMainHandler().post(() -> showToast(text));
            return;
        }
        Toast.makeText(App.getApplication(), text, Toast.LENGTH_SHORT).show();
    }
}

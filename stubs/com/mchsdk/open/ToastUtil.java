// Stand-in for the MCH SDK's toast helper: a short system Toast.
package com.mchsdk.open;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtil {
    public static void show(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

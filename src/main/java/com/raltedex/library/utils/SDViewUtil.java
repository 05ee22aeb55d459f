/*
 * Converts dp to pixels with the system density and rounds the result: 50 dp at density 2.75 is
 * 137.5, which rounds to 138 px.
 */
package com.raltedex.library.utils;

import android.content.res.Resources;

public class SDViewUtil {
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

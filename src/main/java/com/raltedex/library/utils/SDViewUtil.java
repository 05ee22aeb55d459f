package com.raltedex.library.utils;

import android.content.res.Resources;

public class SDViewUtil {
    /**
     * dp to pixels at the screen's density, rounded (negative values too: -20dp at 3x is -60px).
     */
    public static int dp2px(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}

/*
 * Reports the soft keyboard showing and hiding by reading the decor view's visible frame on each
 * global layout. Each frame is compared against the last height it kept.
 */
package com.raltedex.live.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SoftKeyBoardListener {

    /** Tells from a change of the window's visible height by 200 px or more. */
    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        // A one-element array lets the lambda update the kept height; 0 means nothing has been
        // measured yet.
        final int[] visibleHeight = {0};
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            // Example: a kept 1800 and a frame of 1000 give change 800, reported as a show of 800
            // px; going back to 1800 gives -800, a hide of 800.
            int change = visibleHeight[0] - r.height();
            if (visibleHeight[0] == 0) {
                visibleHeight[0] = r.height();
            } else if (Math.abs(change) >= 200) {
                visibleHeight[0] = r.height();
                if (change > 0) {
                    listener.keyBoardShow(change);
                } else {
                    listener.keyBoardHide(-change);
                }
            }
        });
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}

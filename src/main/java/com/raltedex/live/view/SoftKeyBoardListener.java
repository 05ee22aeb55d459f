package com.raltedex.live.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SoftKeyBoardListener {
    private int mVisibleHeight;

    public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View root = activity.getWindow().getDecorView();
        final SoftKeyBoardListener state = new SoftKeyBoardListener();
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int change = state.mVisibleHeight - r.height();
            if (state.mVisibleHeight == 0) {
                state.mVisibleHeight = r.height();
            } else if (Math.abs(change) >= 200) {
                state.mVisibleHeight = r.height();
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

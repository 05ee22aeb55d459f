package com.raltedex.live.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard shows or hides, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View mRootView;
    private int mVisibleHeight;
    private OnSoftKeyBoardChangeListener mListener;

    private SoftKeyBoardListener(Activity activity) {
        mRootView = activity.getWindow().getDecorView();
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mRootView.getWindowVisibleDisplayFrame(r);
                int height = r.height();
                if (mVisibleHeight == 0) {
                    mVisibleHeight = height;
                    return;
                }
                int change = mVisibleHeight - height;
                if (Math.abs(change) < MIN_KEYBOARD_HEIGHT) {
                    return;
                }
                mVisibleHeight = height;
                if (mListener != null) {
                    if (change > 0) {
                        mListener.keyBoardShow(change);
                    } else {
                        mListener.keyBoardHide(-change);
                    }
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).mListener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}

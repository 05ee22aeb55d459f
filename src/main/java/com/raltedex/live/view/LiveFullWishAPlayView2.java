/*
 * Shows a one-line banner naming the guard who came into the room. It slides in from the right
 * over half a second and hides after three seconds. isPlaying and isBusy both report whether the
 * banner is up. mPlaying is cleared only by mHideRunnable, either on its timer or on detach.
 */
package com.raltedex.live.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.raltedex.library.common.SDHandlerManager;
import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.appview.BaseAppView;
import com.raltedex.live.model.IMModel;

public class LiveFullWishAPlayView2<T> extends BaseAppView {
    private final TextView mTextView = new TextView(getContext());
    private boolean mPlaying;

    private final Runnable mHideRunnable = () -> {
        mTextView.setVisibility(GONE);
        mPlaying = false;
    };

    public LiveFullWishAPlayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setSingleLine(true);
        mTextView.setPadding(SDViewUtil.dp2px(12), SDViewUtil.dp2px(6), SDViewUtil.dp2px(12), SDViewUtil.dp2px(6));
        mTextView.setBackgroundColor(0x99FF005C);
        mTextView.setVisibility(GONE);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setMsg(T model) {
        // Removing the pending hide first makes a new message get its full three seconds instead
        // of being cut short by the previous timer.
        SDHandlerManager.getMainHandler().removeCallbacks(mHideRunnable);
        mPlaying = true;
        // model must be an IMModel.Request; anything else throws ClassCastException here.
        mTextView.setText("守护 " + ((IMModel.Request) model).sender.getNick_name() + " 进入直播间");
        mTextView.setVisibility(VISIBLE);
        // A from-X of 1 parent width starts the text one parent width to the right and ends at its
        // laid-out place; Y does not move.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_PARENT, 0, 0, 0, 0, 0);
        in.setDuration(500);
        mTextView.startAnimation(in);
        SDHandlerManager.getMainHandler().postDelayed(mHideRunnable, 3000);
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public boolean isBusy() {
        return mPlaying;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the timer and hides at once, so a detached view is not left marked as playing.
        SDHandlerManager.getMainHandler().removeCallbacks(mHideRunnable);
        mHideRunnable.run();
    }
}

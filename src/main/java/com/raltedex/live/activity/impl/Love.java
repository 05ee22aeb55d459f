package com.raltedex.live.activity.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.raltedex.library.utils.SDViewUtil;
import com.raltedex.live.R;

import java.util.Random;

/**
 * 点赞爱心: the room's full-screen layer (R.id.love in activity_liveroom) where each double tap
 * shows a heart that rises from the tap and fades out.
 */
public class Love extends RelativeLayout {
    private final Random random = new Random();

    public Love(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * x, y: the tap on the screen (MotionEvent.getRawX/Y); the heart is centred there.
     */
    public void addLoveView(float x, float y) {
        int size = SDViewUtil.dp2px(36);
        int[] location = new int[2];
        getLocationOnScreen(location);
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(R.drawable.love_heart);
        LayoutParams params = new LayoutParams(size, size);
        params.leftMargin = (int) x - location[0] - size / 2;
        params.topMargin = (int) y - location[1] - size / 2;
        addView(heart, params);

        // 上升、左右飘动、放大并渐隐，结束后移除
        heart.setRotation(random.nextInt(41) - 20);
        heart.animate()
                .translationY(-SDViewUtil.dp2px(200))
                .translationX(SDViewUtil.dp2px(random.nextInt(61) - 30))
                .scaleX(1.5f).scaleY(1.5f)
                .alpha(0f)
                .setDuration(1500)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        removeView(heart);
                    }
                });
    }
}

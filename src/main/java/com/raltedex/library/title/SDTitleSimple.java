package com.raltedex.library.title;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltedex.library.utils.SDViewUtil;

/**
 * Title bar: a back button on the left (finishes the activity) and a title in the middle.
 */
public class SDTitleSimple extends FrameLayout {
    private TextView mMiddleTextTop;

    public SDTitleSimple(final Activity activity) {
        super(activity);
        setBackgroundColor(Color.WHITE);
        TextView back = newText("〈");
        back.setPadding(SDViewUtil.dp2px(16), 0, SDViewUtil.dp2px(16), 0);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        addView(back, new LayoutParams(LayoutParams.WRAP_CONTENT, SDViewUtil.dp2px(48), Gravity.START));
        mMiddleTextTop = newText("");
        addView(mMiddleTextTop, new LayoutParams(LayoutParams.WRAP_CONTENT, SDViewUtil.dp2px(48), Gravity.CENTER));
    }

    private TextView newText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(Color.parseColor("#333333"));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setMiddleTextTop(String text) {
        mMiddleTextTop.setText(text);
    }
}

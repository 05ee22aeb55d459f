/*
 * Plain white title bar built on a FrameLayout. A back arrow at the start edge calls the
 * activity's onBackPressed, and a centred text is set through setMiddleTextTop. Both texts are 48
 * dp tall and as wide as their content, placed by layout gravity.
 */
package com.raltedex.library.title;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raltedex.library.utils.SDViewUtil;

public class SDTitleSimple extends FrameLayout {
    private final TextView mMiddleTextTop;

    public SDTitleSimple(final Activity activity) {
        super(activity);
        setBackgroundColor(0xffffffff);
        TextView back = newText("〈", Gravity.START);
        // The 16 dp side padding widens the arrow's tap area.
        back.setPadding(SDViewUtil.dp2px(16), 0, SDViewUtil.dp2px(16), 0);
        back.setOnClickListener(v -> activity.onBackPressed());
        mMiddleTextTop = newText("", Gravity.CENTER);
    }

    private TextView newText(String text, int gravity) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(0xff333333);
        view.setTextSize(17);
        view.setGravity(Gravity.CENTER);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, SDViewUtil.dp2px(48), gravity));
        return view;
    }

    public void setMiddleTextTop(String text) {
        mMiddleTextTop.setText(text);
    }
}

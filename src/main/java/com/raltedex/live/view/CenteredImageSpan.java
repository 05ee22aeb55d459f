package com.raltedex.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span centred on the text line (ImageSpan sits on the baseline). A missing drawable
 * takes no room.
 */
public class CenteredImageSpan extends ImageSpan {
    private Drawable mDrawable;

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    private Drawable cached() {
        if (mDrawable == null) {
            mDrawable = getDrawable();
        }
        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable d = cached();
        if (d == null) {
            return 0;
        }
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int centerY = (pfm.ascent + pfm.descent) / 2;
            int half = d.getBounds().height() / 2;
            fm.ascent = fm.top = Math.min(pfm.ascent, centerY - half);
            fm.descent = fm.bottom = Math.max(pfm.descent, centerY + half);
        }
        return d.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = cached();
        if (d == null) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        canvas.translate(x, y + (fm.ascent + fm.descent) / 2 - d.getBounds().height() / 2);
        d.draw(canvas);
        canvas.restore();
    }
}

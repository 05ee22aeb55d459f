/*
 * Draws a drawable inside text with its vertical centre on the midpoint of the paint's ascent and
 * descent. When the image is taller than the font, it grows the line's metrics. getSize reserves
 * the width and sets the line height; draw then places the image at that same centre.
 */
package com.raltedex.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image span centred on the text line; a missing drawable takes no room. */
public class CenteredImageSpan extends ImageSpan {
    private final Drawable mDrawable;

    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
        mDrawable = getDrawable();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mDrawable == null) {
            return 0;
        }
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            // Midline relative to the baseline: ascent is negative, so ascent -30 and descent 10
            // give -10.
            int centerY = (pfm.ascent + pfm.descent) / 2;
            int half = mDrawable.getBounds().height() / 2;
            // Example: centre -10 and a 60 px image (half 30) give ascent -40 and descent 20, so
            // the line grows. A 20 px image keeps the font's -30 and 10.
            fm.ascent = fm.top = Math.min(pfm.ascent, centerY - half);
            fm.descent = fm.bottom = Math.max(pfm.descent, centerY + half);
        }
        // The width reserved is the right edge of the drawable's bounds.
        return mDrawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mDrawable == null) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        canvas.save();
        // Moves the origin to the span's x and the image's top: baseline y, plus the text midline,
        // minus half the image height.
        canvas.translate(x, y + (fm.ascent + fm.descent) / 2 - mDrawable.getBounds().height() / 2);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}

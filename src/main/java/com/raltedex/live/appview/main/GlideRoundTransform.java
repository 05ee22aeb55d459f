/*
 * A Glide bitmap transformation that rounds the corners of a loaded image, with the radius given
 * in dp and converted to pixels once, at construction.
 */
package com.raltedex.live.appview.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.raltedex.library.utils.SDViewUtil;

public class GlideRoundTransform extends BitmapTransformation {
    private final float mRadius;

    public GlideRoundTransform(Context context, int radiusDp) {
        super(context);
        mRadius = SDViewUtil.dp2px(radiusDp);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // The result keeps the source's own size (outWidth and outHeight are not used) and is made
        // by filling a rounded rectangle with the source as a clamped shader, so the corners stay
        // transparent.
        Bitmap result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        new Canvas(result).drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), mRadius, mRadius, paint);
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so copies rounded differently are cached apart.
        return getClass().getName() + mRadius;
    }
}

// Stand-in for glide-transformations' blur in its Glide 3 form (Context, radius): a box blur run twice, close to a Gaussian.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, width, height, true);
            boxBlur(buffer, pixels, width, height, false);
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** Each pixel becomes the mean of the 2r+1 around it on its row or column (a running sum; edges repeat). */
    private void boxBlur(int[] src, int[] dst, int width, int height, boolean horizontal) {
        int r = radius;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * r + 1;
        for (int line = 0; line < (horizontal ? height : width); line++) {
            int start = horizontal ? line * width : line;
            long[] sum = new long[4];
            for (int i = -r; i <= r; i++) {
                add(sum, src[start + clamp(i, length) * step], 1);
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                        | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
                add(sum, src[start + clamp(i - r, length) * step], -1);
                add(sum, src[start + clamp(i + r + 1, length) * step], 1);
            }
        }
    }

    private static void add(long[] sum, int p, int sign) {
        sum[0] += sign * (p >>> 24);
        sum[1] += sign * ((p >> 16) & 0xff);
        sum[2] += sign * ((p >> 8) & 0xff);
        sum[3] += sign * (p & 0xff);
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(length - 1, i));
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}

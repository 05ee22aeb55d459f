// Stand-in for glide-transformations' blur (jp.wasabeef.glide.transformations.BlurTransformation)
// in its Glide 3 form, BlurTransformation(Context, int radius). A real blur written here: a box
// blur of the given radius, run twice (horizontal then vertical passes each time), which is
// close to a Gaussian blur.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private static final int PASSES = 2;

    private final int radius;

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = Math.max(0, radius);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        int[] pixels = new int[width * height];
        toTransform.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < PASSES; pass++) {
            boxBlur(pixels, buffer, width, height, radius, true);
            boxBlur(buffer, pixels, width, height, radius, false);
        }
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * One pass of a box blur along rows (horizontal) or columns: each output pixel is the mean of
     * the 2r+1 pixels around it on that line, edges repeating the border pixel. A running sum
     * keeps it linear in the number of pixels.
     */
    static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int step = horizontal ? 1 : width;
        int window = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) (a / window) << 24 | (int) (red / window) << 16
                        | (int) (g / window) << 8 | (int) (b / window);
                int out = src[start + clamp(i - r, length) * step];
                int in = src[start + clamp(i + r + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                red += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}

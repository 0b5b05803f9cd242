// Stand-in for jp.wasabeef glide-transformations' BlurTransformation (Glide 3): blurs the loaded
// bitmap with three rounds of a box blur of the given radius across and down, close to a
// Gaussian blur.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BlurTransformation implements Transformation<Bitmap> {
    private final BitmapPool mBitmapPool;
    private final int mRadius;

    public BlurTransformation(Context context, int radius) {
        mBitmapPool = Glide.get(context).getBitmapPool();
        mRadius = radius;
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        int[] line = new int[Math.max(width, height)];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // Three rounds of box blur are done here, across and then down, with no radius limit. The
        // library instead blurs with RenderScript's blur script, falling back to its own stack
        // blur, so edges and strength differ slightly at the same radius.
        for (int pass = 0; pass < 3; pass++) {
            for (int y = 0; y < height; y++) {
                blurLine(pixels, y * width, 1, width, line);
            }
            for (int x = 0; x < width; x++) {
                blurLine(pixels, x, width, height, line);
            }
        }
        Bitmap bitmap = mBitmapPool.get(width, height, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return BitmapResource.obtain(bitmap, mBitmapPool);
    }

    /** Averages each pixel of one row or column with the mRadius pixels on each side (edges repeat). */
    private void blurLine(int[] pixels, int offset, int stride, int length, int[] line) {
        for (int i = 0; i < length; i++) {
            line[i] = pixels[offset + i * stride];
        }
        int window = 2 * mRadius + 1;
        long[] sum = new long[4];
        for (int k = -mRadius; k <= mRadius; k++) {
            add(sum, line[clamp(k, length)], 1);
        }
        for (int i = 0; i < length; i++) {
            pixels[offset + i * stride] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                    | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
            add(sum, line[clamp(i + mRadius + 1, length)], 1);
            add(sum, line[clamp(i - mRadius, length)], -1);
        }
    }

    private static void add(long[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * ((color >> 16) & 0xff);
        sum[2] += sign * ((color >> 8) & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + mRadius + ")";
    }
}

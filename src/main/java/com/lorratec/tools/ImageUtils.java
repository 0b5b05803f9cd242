package com.lorratec.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.lorratec.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Image loading (Universal Image Loader), saving, scaling and EXIF rotation.
 */
public class ImageUtils {

    public static ImageLoader getImageLoader() {
        return ImageLoader.getInstance();
    }

    public static DisplayImageOptions getAvatarOptions() {
        return getOptions(R.drawable.default_head_icon);
    }

    public static DisplayImageOptions getDefaultOptions() {
        return getOptions(R.drawable.icon_default);
    }

    private static DisplayImageOptions getOptions(int placeholder) {
        return new DisplayImageOptions.Builder().showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder).showImageOnFail(placeholder)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Writes the bitmap as PNG (JPEG for a .jpg/.jpeg name) to dir/name and returns the file's path,
     * or null when it cannot be written.
     */
    public static String saveBitmap(File dir, String name, Bitmap bitmap) {
        dir.mkdirs();
        File file = new File(dir, name);
        String lower = name.toLowerCase();
        Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
        try {
            FileOutputStream out = new FileOutputStream(file);
            boolean written;
            try {
                written = bitmap.compress(format, 90, out);
            } finally {
                out.close();
            }
            if (!written) {
                return null;
            }
        } catch (IOException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
            return null;
        }
        return file.getAbsolutePath();
    }

    /** Rotation in degrees that the file's EXIF orientation asks for (0 when none). */
    public static int getExifOrientation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Marks the file's EXIF orientation as normal, once its pixels are upright. */
    public static void setPictureDegreeZero(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
            exif.saveAttributes();
        } catch (IOException e) {
            LogUtils.w(LogUtils.getStackTraceString(e));
        }
    }

    public static Bitmap rotaingImageView(Bitmap bitmap, int degree) {
        if (degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        return rotaingImageView(bitmap, degree);
    }

    /**
     * Turns the bitmap upright by the EXIF orientation of path; a turned bitmap is saved over the
     * file in dir named like path.
     */
    public static Bitmap setrotaingImage(File dir, String path, Bitmap bitmap) {
        int degree = getExifOrientation(path);
        if (degree == 0) {
            return bitmap;
        }
        Bitmap rotated = rotaingImageView(bitmap, degree);
        saveBitmap(dir, new File(path).getName(), rotated);
        return rotated;
    }

    public static Bitmap loadBitmap(File dir, String path, Bitmap bitmap) {
        return setrotaingImage(dir, path, bitmap);
    }

    /** Decodes the file, turned upright by its EXIF orientation when adjustOrientation is set. */
    public static Bitmap loadBitmap(String path, boolean adjustOrientation) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null || !adjustOrientation) {
            return bitmap;
        }
        return rotaingImageView(bitmap, getExifOrientation(path));
    }

    /** Decodes the image at uri, scaled down by powers of two to about the screen's size. */
    public static Bitmap scaleBitmapSize(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        BitmapFactory.decodeStream(in, null, options);
        in.close();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int sample = 1;
        while (options.outWidth / (sample * 2) >= dm.widthPixels && options.outHeight / (sample * 2) >= dm.heightPixels) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}

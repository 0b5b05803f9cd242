/*
 * Static helpers that read display metrics, package info, manifest meta-data, build fields,
 * connectivity and the input method service through the Context passed in, plus media, list-height
 * and time-formatting helpers. Nothing is cached: each call asks the system again. The
 * package-manager and media lookups return 0, an empty string or null when they fail.
 * getVideoThumbnail ties several pieces together: it extracts a frame, names it by the MD5 of the
 * video path and hands it to ImageUtils.saveBitmap under the directory Controller reports.
 */
package com.lorratec.tools;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ds.xmpp.extend.node.Device;
import com.lorratec.BuildConfig;
import com.lorratec.Controller;
import com.lorratec.R;

import java.io.File;
import java.io.IOException;

/**
 * Device, app, screen, keyboard and network helpers.
 */
public class AndroidUtils {

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 15dp at
     * density 1.5 gives 22.5 + 0.5 = 23.0, so 23 rather than 22.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * scaledDensity is density times the user's font-size setting, so text sizes follow that
     * setting while dip2px does not.
     */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getAppVersionCode(Context context) {
        try {
            // The app's own package is looked up, so a failure here is not expected; 0 then means
            // the version is unknown.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The device as the chat rooms describe it, e.g. platform "Android_7.0". */
    public static Device getDeviceInfo(Context context) {
        Device device = new Device();
        device.setVersion(getAppVersionName(context));
        device.setPlatform("Android_" + Build.VERSION.RELEASE);
        device.setAppName(context.getString(R.string.app_name));
        device.setModel(Build.MODEL);
        return device;
    }

    public static String getPhoneInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + "; Android " + Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getUmengAppKey(Context context) {
        return getMetaData(context, "UMENG_APPKEY");
    }

    public static String getUmengCHANNELName(Context context) {
        return getMetaData(context, "UMENG_CHANNEL");
    }

    /**
     * Reads a meta-data entry from the manifest's application element, or null when the entry is
     * absent.
     */
    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all. Values may be
            // stored as numbers, so toString is used rather than a cast to String.
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isApkInDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isConnect(Context context) {
        // False when there is no active network or no ConnectivityManager.
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // Only TYPE_MOBILE counts, so a Wi-Fi connection returns false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden by window token, so any view attached to the window works.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // When nothing has focus, the decor view still supplies the window token.
        hideKeyboard(view != null ? view : activity.getWindow().getDecorView());
    }

    public static void showKeyboard(Context context, View view) {
        // Focus is requested first because showSoftInput acts on a view that has focus.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from one hour on. */
    public static String secToString(float sec) {
        // The fraction is dropped. For example, 3725.9 becomes 3725, so h = 1, m = 2 and s = 5,
        // giving "1:02:05". A value of 125 gives "02:05".
        int total = (int) sec;
        int h = total / 3600;
        int m = total % 3600 / 60;
        int s = total % 60;
        return h > 0 ? String.format("%d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    /** Height of all rows plus dividers of the list. */
    public static int getTotalHeightofListView(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row gets a fresh view and is measured with UNSPECIFIED specs, so it reports its
            // natural height whatever the list's width.
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        // n rows have n-1 dividers: three 40px rows with a 2px divider give 120 + 4 = 124. An
        // empty adapter gives 0.
        return height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
    }

    /** Duration of a media file in milliseconds, 0 when it cannot be read. */
    public static long getMediaDurationTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // A missing duration gives 0. A bad path or a non-numeric value throws a
            // RuntimeException, which the catch also maps to 0.
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                // The retriever is released on every path, including failures.
                retriever.release();
            } catch (IOException e) {
                LogUtils.w(LogUtils.getStackTraceString(e));
            }
        }
    }

    /** Saves a frame of the video in the user's video icon folder and returns its path, or null. */
    public static String getVideoThumbnail(Context context, String videoPath) {
        // Null when no frame can be taken from the file.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(Controller.getInstance(context).getVideoIconDir());
        // The same video path always maps to the same file name, so a later call overwrites the
        // earlier thumbnail. The ".jpg" suffix makes saveBitmap write JPEG.
        return ImageUtils.saveBitmap(dir, MD5Utils.getMD5String(videoPath) + ".jpg", bitmap);
    }
}

/*
 * Keeps the gift list and each gift's animation on the device. getGiftList fetches the list unless
 * one is cached, stores it as JSON, then downloads the gifs on a new thread. For each gift,
 * downGif skips the download when the recorded url matches and the recorded file exists. Otherwise
 * it streams the file into files/gif and records its source url, its path and its Last-Modified. A
 * failed download is logged and the stored record stays as it was, so the next call tries again.
 */
package com.lorratec.gif;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lorratec.download.GifDown;
import com.lorratec.http.Request;
import com.lorratec.http.ResultCallback;
import com.lorratec.http.rs.GiftResultList;
import com.lorratec.model.Gift;
import com.lorratec.tools.LogUtils;
import com.lorratec.tools.SpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Keeps the gift list (SpUtils giftList JSON) and a local copy of each gift's animation
 * (files/gif/<gid>.gif, recorded as a GifDown).
 */
public class GiftUtils {

    /**
     * Loads the first 20 gifts unless a list is cached and force is false.
     */
    public static void getGiftList(boolean force, Context context) {
        // With force true the list is always fetched again; with force false, an empty or absent
        // cached list is also fetched again.
        if (!force && !TextUtils.isEmpty(SpUtils.getGiftList())) {
            return;
        }
        final File dir = new File(context.getFilesDir(), "gif");
        // Start 0 and count 20, so only the first 20 gifts are stored and downloaded.
        Request.getInstance(context).getGiftList(0, 20, new ResultCallback<GiftResultList>() {
            @Override
            public void onCallback(GiftResultList result) {
                if (result != null && result.isSuccess() && result.getResult_data() != null) {
                    final List<Gift> gifts = result.getResult_data();
                    SpUtils.setGiftList(new Gson().toJson(gifts));
                    // The downloads run on a new thread, one gift after another.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (Gift gift : gifts) {
                                downGif(dir, gift);
                            }
                        }
                    }).start();
                }
            }
        });
    }

    private static void downGif(File dir, Gift gift) {
        String url = gift.getGift_gif();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        GifDown gifDown = SpUtils.getGifDown(gift.getGid());
        // A changed url or a deleted file both cause a new download into the same file name.
        if (url.equals(gifDown.url) && new File(gifDown.gifPath).exists()) {
            return;
        }
        File file = new File(dir, gift.getGid() + ".gif");
        try {
            dir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = conn.getInputStream();
            // Read from the response headers before the body is copied.
            gifDown.modified = conn.getHeaderField("Last-Modified");
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // The streams and the connection are released whether the copy ends normally or
                // throws.
                out.close();
                in.close();
                conn.disconnect();
            }
            // The record is filled in only after the whole file is written, so a failed copy
            // leaves the previous record in place.
            gifDown.id = gift.getGid();
            gifDown.url = url;
            gifDown.gifPath = file.getAbsolutePath();
            SpUtils.setGifDown(gift.getGid(), gifDown);
        } catch (Exception e) {
            LogUtils.w("GiftUtils", "gif " + url + " not loaded: " + e);
        }
    }
}

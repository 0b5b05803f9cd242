/*
 * Static helpers over app-private SharedPreferences, all opened through the application context
 * held in mContext. Global config strings such as live URLs and titles, the gift list, the CDN and
 * the splash settings live in the "globalConfig" file. Integer counters live in the "upSp" file,
 * and each GifDown record lives in its own file named by the id given. String getters return ""
 * for an absent key, and every setter writes with the synchronous commit().
 */
package com.lorratec.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorratec.DamiTVAPP;
import com.lorratec.download.GifDown;

public class SpUtils {
    public static final String LIVESHAREDURL = "liveSharedUrl";//直播分享地址
    public static final String GIFTLIST = "giftList";//礼物列表
    public static final String LIVEURL = "liveUrl";//连接直播地址
    public static final String LIVEIMGTITLE = "liveImgTitle";//连接直播标题
    public static final String LIVEIMGURL = "liveImgUrl";//连接直播图片地址
    public static final String STARTIMAGEURL = "startImageUri";//启动页图片连接
    public static final String DURATION = "duration";//启动页面显示的秒数
    public static final String IMAGEHREF = "image_href";//启动页重定向的地址
    public static final String CDN = "cdn";
    public static final String GLOBALCONFIG = "globalConfig";
    public static final String UPNAME = "upSp";//所有遍加计数都存在这里
    /**
     * Taken once when the class loads, so the application instance must already exist the first
     * time SpUtils is touched, or every later call fails on a null context.
     */
    private static Context mContext = DamiTVAPP.getInstance();

    public static SharedPreferences getUpSp() {
        return mContext.getSharedPreferences(UPNAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getGlobalConfig() {
        return mContext.getSharedPreferences(GLOBALCONFIG, Context.MODE_PRIVATE);
    }

    /**
     * 连接直播图片地址
     *
     * @return
     */
    public static String getLiveImgUrl() {
        return getGlobalConfig().getString(LIVEIMGURL, "");
    }

    public static void setLiveImgUrl(String liveImgUrl) {
        SharedPreferences sp = getGlobalConfig();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIVEIMGURL, liveImgUrl);
        editor.commit();
    }

    /**
     * Writes the splash image URL, display seconds and redirect target in one commit; the seconds
     * are stored as a string, so getDuration returns "" when never set.
     */
    public static void setStartBgConfig(String url, String s, String image_href) {
        SharedPreferences sp = getGlobalConfig();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(STARTIMAGEURL, url);
        editor.putString(DURATION, s);
        editor.putString(IMAGEHREF, image_href);
        editor.commit();
    }

    public static String getStartImageUrL() {
        return getGlobalConfig().getString(STARTIMAGEURL, "");
    }

    public static String getDuration() {
        return getGlobalConfig().getString(DURATION, "");
    }

    public static String getImageHref() {
        return getGlobalConfig().getString(IMAGEHREF, "");
    }

    /**
     * 连接直播标题
     *
     * @return
     */
    public static String getLiveImgTitle() {
        return getGlobalConfig().getString(LIVEIMGTITLE, "");
    }

    public static void setLiveImgTitle(String liveImgTitle) {
        SharedPreferences sp = getGlobalConfig();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIVEIMGTITLE, liveImgTitle);
        editor.commit();
    }

    public static String getLiveUrl() {
        return getGlobalConfig().getString(LIVEURL, "");
    }

    public static void setLiveUrl(String liveUrl) {
        SharedPreferences sp = getGlobalConfig();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIVEURL, liveUrl);
        editor.commit();
    }

    public static void setCdn(String cdn) {
        SharedPreferences sp = getGlobalConfig();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(CDN, cdn);
        editor.commit();
    }

    public static String getCdn() {
        return getGlobalConfig().getString(CDN, "");
    }

    /**
     * 直播分享地址
     *
     * @return
     */
    public static String getLiveSharedUrl() {
        return getGlobalConfig().getString(LIVESHAREDURL, "");
    }

    public static void setLiveSharedUrl(String liveSharedUrl) {
        SharedPreferences sp = getGlobalConfig();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(LIVESHAREDURL, liveSharedUrl);
        editor.commit();
    }

    /**
     * 礼物列表
     *
     * @return
     */
    public static String getGiftList() {
        return getGlobalConfig().getString(GIFTLIST, "");
    }

    public static void setGiftList(String giftList) {
        SharedPreferences sp = getGlobalConfig();
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(GIFTLIST, giftList);
        editor.commit();
    }


    /**
     * Counters go into upSp under caller-chosen keys; getUpNum returns -1 for a key never written,
     * which keeps "unset" apart from a stored 0.
     */
    public static void setUpNum(String key, int num) {
        SharedPreferences sp = getUpSp();
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, num);
        editor.commit();
    }

    /**
     * Reads from the preferences file named by the id argument, not by the record's own id field;
     * a file never written yields empty strings and duration 0.
     */
    public static GifDown getGifDown(String id) {
        SharedPreferences sp = getSP(id);
        GifDown gifDown = new GifDown();
        gifDown.gifPath = sp.getString("gifPath", "");
        gifDown.zipPath = sp.getString("zipPath", "");
        gifDown.id = sp.getString("id", "");
        gifDown.url = sp.getString("url", "");
        gifDown.modified = sp.getString("modified", "");
        gifDown.duration = sp.getInt("duration", 0);
        return gifDown;
    }

    public static void setGifDown(String id, GifDown gifDown) {
        SharedPreferences sp = getSP(id);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("gifPath", gifDown.gifPath);
        editor.putString("zipPath", gifDown.zipPath);
        editor.putString("url", gifDown.url);
        editor.putString("modified", gifDown.modified);
        // A duration of 0 is stored as 3, e.g. 0 becomes 3 and 5 stays 5, so a saved record never
        // reads back 0.
        editor.putInt("duration", gifDown.duration == 0 ? 3 : gifDown.duration);
        editor.putString("id", gifDown.id);
        editor.commit();
    }


    /**
     * Opens (or creates) a separate private preferences file for any name; the GifDown helpers
     * pass the record id as that name.
     */
    public static SharedPreferences getSP(String spName) {
        return mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }


    public static int getUpNum(String key) {
        return getUpSp().getInt(key, -1);
    }

}

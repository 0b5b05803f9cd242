package com.lorratec.util;

import android.content.Context;

import com.lorratec.tools.CookieparamUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Tracks the mall web page a screen shows: hands the page the user's, shop's and anchor's cookies (as
 * CookieparamUtils does) and counts the time it is shown as a page in the analytics.
 */
public class PageTracker {
    private static String sPage;

    public static void onPageStart(Context context, String url, String userId, String shopId, String anchorId) {
        CookieparamUtils.encryptionCook(context, url, userId, shopId, anchorId);
        sPage = url;
        MobclickAgent.onPageStart(url);
    }

    public static void onPageEnd() {
        if (sPage != null) {
            MobclickAgent.onPageEnd(sPage);
            sPage = null;
        }
    }
}

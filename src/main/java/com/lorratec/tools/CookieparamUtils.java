/*
 * Writes userId, shopId and anchorId cookies for url into the WebView CookieManager, then persists
 * them. An empty url does nothing.
 */
package com.lorratec.tools;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lorratec.config.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Sets the userId (AES-encrypted, as CookiesUtils does), shopId and anchorId cookies a mall web
 * page reads, for the given ids.
 */
public class CookieparamUtils {

    public static void encryptionCook(Context context, String url, String userId, String shopId, String anchorId) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Older platforms need CookieSyncManager created before the sync at 326.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        try {
            String uid = URLEncoder.encode(String.valueOf(userId), "utf-8");
            // The id is URL-encoded, then AES-encrypted, then URL-encoded again, because Base64
            // output can contain '+', '/' and '='. A null userId becomes the text "null".
            uid = URLEncoder.encode(AES.encrypt(Constants.ENCRYPT_KEY, uid), "utf-8");
            cookieManager.setCookie(url, "userId=" + uid);
            // shopId and anchorId go in as given, with no encoding.
            cookieManager.setCookie(url, "shopId=" + shopId);
            cookieManager.setCookie(url, "anchorId=" + anchorId);
            // Below API 21, cookies are written to storage by CookieSyncManager.sync. From 21 on,
            // CookieManager.flush does this.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.getInstance().sync();
            } else {
                cookieManager.flush();
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e(LogUtils.getStackTraceString(e));
        }
    }
}

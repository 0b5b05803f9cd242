/*
 * Writes the current user's identity into the WebView cookie store for a given URL and then
 * persists it. Session cookies are cleared first, then userId, shopId and a fixed anchorId are
 * set, and the store is synced or flushed depending on the API level.
 */
package com.lorratec.tools;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.lorratec.Controller;
import com.lorratec.config.Constants;
import com.lorratec.model.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 同步cookies工具类
 * 
 */
public class CookiesUtils {
	/** 同步cookies */
	public static void synCookies(Context context, String url) {
		if (!TextUtils.isEmpty(url)) {
			// createInstance must run before CookieSyncManager.getInstance is used for syncing on
			// older API levels below.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
			User currentUser = Controller.getInstance(context).getUser();
			// With no logged-in user both ids fall back to "0".
			String uid = currentUser == null ? "0" : currentUser.getUid();
			String shopId = currentUser == null ? "0" :currentUser.getShop_id();
			
			try {
				//加密
				uid = URLEncoder.encode(uid, "utf-8");
				// The URL-encoded uid goes through AES.encrypt under Constants.ENCRYPT_KEY and is
				// URL-encoded again before becoming the cookie value.
				uid = URLEncoder.encode(AES.encrypt(Constants.ENCRYPT_KEY, uid), "utf-8");
				cookieManager.setCookie(url, "userId=" + uid);
				cookieManager.setCookie(url, "shopId=" + shopId);
				cookieManager.setCookie(url,"anchorId=100");

				// Before API 21 cookies persist through CookieSyncManager.sync; from 21 on
				// CookieManager.flush does it.
				if (Build.VERSION.SDK_INT < 21) {
					CookieSyncManager.getInstance().sync();
				} else {
					CookieManager.getInstance().flush();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
	}
}

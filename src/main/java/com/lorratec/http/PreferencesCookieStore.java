package com.lorratec.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Keeps the cookies the servers set (the login session) in SharedPreferences, so later requests,
 * also after a restart, act for the logged-in user. Each cookie is one entry
 * "domain\tpath\texpiry millis (0 = none)\tname\tvalue".
 */
public class PreferencesCookieStore {
    private static final String PREFS_NAME = "CookiePrefsFile";
    private final SharedPreferences mPrefs;

    public PreferencesCookieStore(Context context) {
        mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores the cookies of a Set-Cookie header received from url; an expired one is removed.
     */
    public void addCookie(String url, String setCookie) {
        String host = Uri.parse(url).getHost();
        SharedPreferences.Editor editor = mPrefs.edit();
        for (HttpCookie c : HttpCookie.parse(setCookie)) {
            String domain = c.getDomain() == null ? host : c.getDomain();
            String path = c.getPath() == null ? "/" : c.getPath();
            String key = c.getName() + "@" + domain + path;
            long expiry = c.getMaxAge() < 0 ? 0 : System.currentTimeMillis() + c.getMaxAge() * 1000;
            if (c.hasExpired()) {
                editor.remove(key);
            } else {
                editor.putString(key, domain + "\t" + path + "\t" + expiry + "\t" + c.getName() + "\t" + c.getValue());
            }
        }
        editor.commit();
    }

    /**
     * All cookies that have not expired.
     */
    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<Cookie>();
        Date now = new Date();
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            String[] parts = String.valueOf(entry.getValue()).split("\t", 5);
            if (parts.length < 5) {
                continue;
            }
            BasicClientCookie cookie = new BasicClientCookie(parts[3], parts[4]);
            cookie.setDomain(parts[0]);
            cookie.setPath(parts[1]);
            long expiry = Long.parseLong(parts[2]);
            if (expiry > 0) {
                cookie.setExpiryDate(new Date(expiry));
            }
            if (!cookie.isExpired(now)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    /**
     * The Cookie header value ("a=1; b=2") of those cookies that belong to url.
     */
    public String getCookie(String url, List<Cookie> cookies) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath() == null ? "/" : uri.getPath();
        StringBuilder sb = new StringBuilder();
        for (Cookie cookie : cookies) {
            String domain = cookie.getDomain().startsWith(".") ? cookie.getDomain().substring(1) : cookie.getDomain();
            boolean domainMatch = host != null && (host.equalsIgnoreCase(domain) || host.endsWith("." + domain));
            if (domainMatch && path.startsWith(cookie.getPath())) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(cookie.getName()).append('=').append(cookie.getValue());
            }
        }
        return sb.toString();
    }
}

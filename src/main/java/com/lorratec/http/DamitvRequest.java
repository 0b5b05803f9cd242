/*
 * Sends a form POST through Volley and hands the reply to the caller as raw text. Form values come
 * from the params map, with null values dropped. Volley calls getParams and getHeaders while
 * sending, then parseNetworkResponse off the main thread, then deliverResponse. A cookie store
 * shared by all instances links the two ends: cookies from Set-Cookie reply headers are saved, and
 * each later request sends the ones that match its URL.
 */
package com.lorratec.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lorratec.http.rs.Result;
import com.lorratec.tools.ArrayUtils;

import org.apache.http.cookie.Cookie;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form POST to the main API. The reply body goes as a String to the ResponseListener, which parses
 * it into its result class. Cookies the server sets are stored and sent back on every later call.
 */
public class DamitvRequest<T, V extends Result<T>> extends Request<String> {

    private static final String SET_COOKIE = "Set-Cookie";
    private static final String COOKIE = "Cookie";
    /**
     * Static, so every request reads and writes the same cookies. It is created by the first
     * request built with a non-null context and stays null until then.
     */
    private static PreferencesCookieStore cookieStore;

    private Response.Listener<String> mListener;
    private Map<String, String> mRequestBody = new HashMap<String, String>();

    public DamitvRequest(Context context, String url, Map<String, String> params,
                         ResponseListener<T, V> listener) {
        // The listener also serves as Volley's error listener, so failures reach the same object.
        super(Method.POST, url, listener);
        mListener = listener;
        // Volley cannot encode null values, so keys without a value are left out.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    mRequestBody.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // An 8000 ms timeout, one retry and a backoff multiplier of 1. The retry waits up to 16000
        // ms, since Volley adds the timeout times the multiplier.
        setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1f));
        if (cookieStore == null && context != null) {
            cookieStore = new PreferencesCookieStore(context);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mRequestBody;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Copied into a new map so adding the Cookie header leaves the superclass's map unchanged.
        Map<String, String> headers = new HashMap<String, String>(super.getHeaders());
        if (cookieStore != null) {
            List<Cookie> cookieList = cookieStore.getCookies();
            // With no stored cookies the URL matching is skipped, and an empty result adds no
            // Cookie header at all.
            String cookie = ArrayUtils.isEmpty(cookieList) ? "" : cookieStore.getCookie(getUrl(), cookieList);
            if (cookie.length() > 0) {
                headers.put(COOKIE, cookie);
            }
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        if (cookieStore != null && response.headers != null) {
            for (Map.Entry<String, String> header : response.headers.entrySet()) {
                if (SET_COOKIE.equalsIgnoreCase(header.getKey())) {
                    // Cookies are stored under this request's URL, whose host becomes the domain
                    // when a cookie names none.
                    cookieStore.addCookie(getUrl(), header.getValue());
                }
            }
        }
        try {
            // Without a charset in the reply headers, the body is decoded as UTF-8.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }
}

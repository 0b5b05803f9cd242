/*
 * Converts a Volley string response or error into a Result<T> subclass and hands it to the
 * callback. It follows the same flow as ResponseBBTvListener but writes the code through
 * setResult_code. Parsed bodies come from HttpUtils.fromResponse, and a failure becomes a new
 * instance carrying JSON_EXCEPTION, the HTTP status or UNKNOWN.
 */
package com.lorratec.http;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorratec.http.rs.Result;
import com.lorratec.tools.HttpUtils;
import com.lorratec.tools.LogUtils;

class ResponseListener<T, V extends Result<T>> implements Response.Listener<String>,
        Response.ErrorListener {

    private static final String TAG = ResponseListener.class.getSimpleName();
    private Class<V> clazz;
    private ResultCallback<V> callback;

    public ResponseListener(Class<V> clazz, ResultCallback<V> callback) {
        super();
        this.clazz = clazz;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        LogUtils.d("test", "response = "+response);
        V t = null;
        try {
            // Throwing on an empty body reuses the parse-failure fallback below, so the result
            // code becomes 9999.
            if (TextUtils.isEmpty(response)) {
                throw new Exception("response is null");
            }
            t = HttpUtils.fromResponse(response, clazz);
        } catch (Exception e) {
            LogUtils.e(TAG, LogUtils.getStackTraceString(e));
            try {
                // clazz needs a public no-arg constructor; otherwise the exception is only logged
                // and the callback gets null.
                t = clazz.newInstance();
                t.setResult_code(ResultCode.JSON_EXCEPTION);
            } catch (InstantiationException e1) {
                LogUtils.w(TAG, LogUtils.getStackTraceString(e1));
            } catch (IllegalAccessException e1) {
                LogUtils.w(TAG, LogUtils.getStackTraceString(e1));
            }
        }
        if (callback != null) {
            callback.onCallback(t);
        }
    }

    @Override
    public void onErrorResponse(VolleyError response) {
        V t = null;
        try {
            t = clazz.newInstance();
            if (response.networkResponse != null) {
                // With a server reply, for example status 500, the result code becomes 500;
                // without one it becomes UNKNOWN (99999).
                t.setResult_code(response.networkResponse.statusCode);
            } else {
                t.setResult_code(ResultCode.UNKNOWN);
            }
        } catch (InstantiationException e) {
            LogUtils.w(TAG, LogUtils.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            LogUtils.w(TAG, LogUtils.getStackTraceString(e));
        }
        if (callback != null) {
            callback.onCallback(t);
        }
    }
}

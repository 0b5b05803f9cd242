/*
 * Turns a Volley string response or error into a BBTvResult subclass and passes it to the
 * callback. Bodies are parsed with HttpUtils.fromResponse. Parse failures and network errors both
 * produce a new instance whose public status field carries a code. The callback runs on every path
 * whenever it is set.
 */
package com.lorratec.http;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorratec.model.BBTvResult;
import com.lorratec.tools.HttpUtils;
import com.lorratec.tools.LogUtils;

class ResponseBBTvListener<V extends BBTvResult> implements Response.Listener<String>,
        Response.ErrorListener {

    private static final String TAG = ResponseBBTvListener.class.getSimpleName();
    private Class<V> clazz;
    private ResultCallback<V> callback;

    public ResponseBBTvListener(Class<V> clazz, ResultCallback<V> callback) {
        super();
        this.clazz = clazz;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response) {
        V t = null;
        LogUtils.d("test", "response = "+response);
        try {
            // Throwing here sends an empty body down the same fallback as a parse failure, giving
            // status JSON_EXCEPTION (9999).
            if (TextUtils.isEmpty(response)) {
                throw new Exception("response is null");
            }
            t = HttpUtils.fromResponse(response, clazz);
        } catch (Exception e) {
            LogUtils.e(TAG, LogUtils.getStackTraceString(e));
            try {
                // Needs a public no-arg constructor on clazz; if creation fails, t stays null and
                // the callback receives null.
                t = clazz.newInstance();
                t.status = ResultCode.JSON_EXCEPTION;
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
            // A server reply such as 404 sets status 404; an error without a networkResponse gets
            // UNKNOWN (99999).
            if (response.networkResponse != null) {
                t.status = response.networkResponse.statusCode;
            } else {
                t.status = ResultCode.UNKNOWN;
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

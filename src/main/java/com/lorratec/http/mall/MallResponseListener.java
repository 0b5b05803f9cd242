/*
 * Turns the string delivered by MallRequest into a typed result V and hands it to a callback.
 * Parse failures become JSON_EXCEPTION, and Volley errors become the HTTP status or UNKNOWN. Both
 * paths create V by reflection, so V needs an accessible no-argument constructor.
 */
package com.lorratec.http.mall;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lorratec.tools.HttpUtils;
import com.lorratec.tools.LogUtils;

public class MallResponseListener<T, V extends MallResult<T>> implements
		Response.Listener<String>, Response.ErrorListener {

	private static final String TAG = MallResponseListener.class
			.getSimpleName();

	private MallResultCallback<V> callback;
	/**
	 * Used both to parse responses and to build blank results by reflection.
	 */
	private Class<V> clazz;

	public MallResponseListener(Class<V> clazz, MallResultCallback<V> callback) {
		this.clazz = clazz;
		this.callback = callback;
	}

	@Override
	public void onResponse(String response) {
		LogUtils.d("test", "response = " + response);

		V result = null;
		try {
			if (TextUtils.isEmpty(response)) {
				// Empty text goes down the same path as a parse failure.
				throw new Exception("response is null");
			}
			result = HttpUtils.fromResponse(response, clazz);
		} catch (Exception e) {
			LogUtils.e(TAG, LogUtils.getStackTraceString(e));
			// If reflection fails, result stays null and the callback gets null.
			try {
				result = clazz.newInstance();
				result.setResult_code(MallResultCode.JSON_EXCEPTION);
			} catch (InstantiationException e1) {
				LogUtils.w(TAG, LogUtils.getStackTraceString(e1));
			} catch (IllegalAccessException e1) {
				LogUtils.w(TAG, LogUtils.getStackTraceString(e1));
			}
		}
		if (callback != null)
			callback.onCallback(result);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		V result = null;
		try {
			result = clazz.newInstance();
			// For example, a 500 reply gives result_code 500, while a timeout with no response
			// gives 99999, which isNetworkErr reports.
			if (error.networkResponse != null) {
				result.setResult_code(error.networkResponse.statusCode);
			} else {
				result.setResult_code(MallResultCode.UNKNOWN);
			}
		} catch (InstantiationException e) {
			LogUtils.w(TAG, LogUtils.getStackTraceString(e));
		} catch (IllegalAccessException e) {
			LogUtils.w(TAG, LogUtils.getStackTraceString(e));
		}
		if (callback != null)
			callback.onCallback(result);
	}
}

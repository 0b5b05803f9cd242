/*
 * Builds an encrypted Volley request: the constructor merges device fields, the logged-in user's
 * id and the caller's params into one map. It serializes the map to JSON with Gson, AES-encrypts
 * it, and sends the result as a single form field named encrypt. On status 200,
 * parseNetworkResponse decrypts the reply's result field before Volley delivers the text to the
 * listener. A cookie store shared by every instance supplies the Cookie header whenever it holds
 * cookies. The same MallResponseListener receives both successes and errors.
 */
package com.lorratec.http.mall;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lorratec.Controller;
import com.lorratec.config.Constants;
import com.lorratec.http.PreferencesCookieStore;
import com.lorratec.model.User;
import com.lorratec.tools.AES;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.ArrayUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.cookie.Cookie;

public class MallRequest<T, V extends MallResult<T>> extends Request<String> {

	private static final String SET_COOKIE = "Set-Cookie";
	private static final String COOKIE = "Cookie";
	/**
	 * Static, so every request shares one store; it is created lazily by the first constructor
	 * call that has a non-null context.
	 */
	private static PreferencesCookieStore cookieStore;

	private Context mContext;
	private Response.Listener<String> mListener;
	private Map<String, String> mRequestBody;

	/**
	 * Every constructor run sets this to true, and parseNetworkResponse tries decryption only when
	 * it is set.
	 */
	private boolean isEncrypted = false;

	public MallRequest(Context context, String url,
			Map<String, String> params, MallResponseListener<T, V> listener) {
		// Defaults to POST, for which Volley sends getParams as a form body.
		this(context, Method.POST, url, params, listener);
	}

	public MallRequest(Context context, int method, String url,
			Map<String, String> params, MallResponseListener<T, V> listener) {
		// The listener is also handed to Volley as the error listener, so failures reach its
		// onErrorResponse.
		super(method, url, listener);

		mContext = context;
		mListener = listener;

		// Defaults go in first and caller params after them, so a caller key such as mi_uid
		// replaces the default value.
		Map<String, String> datas = new HashMap<String, String>();

		datas.put("mi_ua", AndroidUtils.getPhoneInfo());
		datas.put("mi_os", "1");
		datas.put("mi_udid", AndroidUtils.getAndroidId(context));
		datas.put("mi_version", String.valueOf(AndroidUtils
				.getAppVersionCode(mContext)));
		datas.put("channel_name",
				String.valueOf(AndroidUtils.getUmengCHANNELName(mContext)));



		// When no user is logged in, mi_uid is left out.
		User loginUser = Controller.getInstance(mContext).getUser();
		if (loginUser != null) {
			String uid = loginUser.getUid();
			datas.put("mi_uid", uid);
		}
		if (params != null && !params.isEmpty()) {
			Set<Entry<String, String>> entrys = params.entrySet();
			for (Entry<String, String> entry : entrys) {
				datas.put(entry.getKey(), entry.getValue());
			}
		}


		Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting()
				.create();
		String json = gson.toJson(datas);
		// Only this encrypted text is sent; the plain fields never go into the body.
		String encData = AES.encrypt(Constants.ENCRYPT_KEY, json);
		mRequestBody = new HashMap<String, String>();
		mRequestBody.put("encrypt", encData);
		isEncrypted = true;

		// The first timeout is 8000 ms with one retry; a backoff of 1 doubles the retry's timeout
		// to 16000 ms.
		setRetryPolicy(new DefaultRetryPolicy(8000, 1, 1f));

		if (cookieStore == null && mContext != null) {
			cookieStore = new PreferencesCookieStore(mContext);
		}
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		// Volley form-encodes this one-entry map into the request body.
		return mRequestBody;
	}

	@Override
	protected void deliverResponse(String response) {
		if (mListener != null)
			mListener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		Response<String> result;
		try {
			String jsonString = new String(
					response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Decryption happens only on 200 with a non-empty result field; any other body passes
			// through as received.
			if (isEncrypted && response.statusCode == 200) {
				Gson gson = new Gson();
				SimpleResult rs = gson.fromJson(jsonString, SimpleResult.class);
				if (!TextUtils.isEmpty(rs.getResult())) {
					jsonString = AES.decrypt(Constants.ENCRYPT_KEY,
							rs.getResult());
				}
			}

			// The cache entry is built from the response headers.
			result = Response.success(jsonString,
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (UnsupportedEncodingException e) {
			result = Response.error(new ParseError(e));
		}
		
		
		return result;
	}
	
	/**
	 * Gson maps only the outer object's result field here and ignores any other fields.
	 */
	private class SimpleResult {
        private String result;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

    }

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		Map<String, String> headers;
		// When cookies exist, the returned map holds just the Cookie header built for this URL;
		// otherwise Volley's default headers are used.
		if (cookieStore != null) {
			List<Cookie> cookieList = cookieStore.getCookies();
			if (!ArrayUtils.isEmpty(cookieList)) {
				headers = new HashMap<String, String>();
				String cookie = cookieStore.getCookie(getUrl(), cookieList);
				headers.put(COOKIE, cookie);
			} else {
				headers = super.getHeaders();
			}
		} else {
			headers = super.getHeaders();
		}
		return headers;

	}

}

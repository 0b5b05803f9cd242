/*
 * Shows toasts from any thread by posting to the main looper. It reuses one static Toast, so a new
 * message replaces the visible one instead of stacking. The resource-id overload resolves the text
 * first and then delegates to the string overload.
 */
package com.lorratec.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {
	/**
	 * Created once from the application context, then only its text is changed.
	 */
	private static Toast toast;

	public static void showToast(final Context context, final String text,
			final int duration) {
		if (context == null) {
			return;
		}
		// One fixed message text is never shown.
		if ("解析数据格式错误".equals(text)) {
			return;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (toast == null) {
					toast = Toast.makeText(context.getApplicationContext(), text, duration);

				} else {
					toast.setText(text);
				}
				toast.show();
			}
		});
	}

	public static void showToast(Context context, int code, int duration) {
		if (context == null) {
			return;
		}

		String message;
		try {
			// An id that cannot be resolved is logged and replaced by a fixed fallback message.
			message = context.getString(code);
		} catch (Exception e) {
			LogUtils.e("showToast code " + code + " not found");
			LogUtils.e(e.getMessage());
			message = "未知错误";
		}

		showToast(context, message, duration);
	}

	public static void noConnectToast(Context context) {
		showToast(context, "当前没有可用的网络连接", Toast.LENGTH_SHORT);
	}

}

/*
 * Defines the mall result codes and maps each code to a string resource named code_ followed by
 * the code.
 */
package com.lorratec.http.mall;

import android.content.Context;
import android.content.res.Resources;

public class MallResultCode {
	public static final int SUCCESS = 1;
	public static final int JSON_EXCEPTION = 9999;
	public static final int UNKNOWN = 99999;
	
	
	/**
	 * For example, code 9999 looks up code_9999. A missing resource gives id 0, getString then
	 * throws NotFoundException, and the default text is returned.
	 */
	public static String getMsg(Context context, int code) {
		String msg = "unknown error";
		try {
			msg = String.format(context.getResources().getString(context.getResources().getIdentifier(
					"code_" + code, "string", context.getPackageName())));
		} catch (Resources.NotFoundException e) {
			// no string for this code: keep the default message
		}
		return msg;
		
	}
}

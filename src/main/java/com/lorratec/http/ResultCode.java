/*
 * Defines shared result codes and maps a code to a localized message taken from a string resource
 * named after it.
 */
package com.lorratec.http;

import android.content.Context;
import android.content.res.Resources;

public class ResultCode {

    public static final int SUCCESS = 1;

    public static final int JSON_EXCEPTION = 9999;

    public static final int UNKNOWN = 99999;

    public static String getMsg(Context context, int code) {
        String msg = "unknown error";
        try {
            // Code 1 looks up the resource "code_1". A missing name gives id 0, whose lookup
            // throws NotFoundException and leaves "unknown error".
            String codeName = "code_" + code;
            msg = String.format(context.getResources().getString(
                    context.getResources().getIdentifier(codeName, "string",
                            context.getPackageName())));
        } catch (Resources.NotFoundException e) {
        }
        return msg;
    }

}

package com.lorratec.tools;

import android.content.Context;

import com.lorratec.DamiTVAPP;

/**
 * Application context access for code that has no context at hand.
 */
public class UIUtils {

    public static Context getContext() {
        return DamiTVAPP.getContext();
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }
}

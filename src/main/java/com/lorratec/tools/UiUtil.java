package com.lorratec.tools;

import android.view.View;

public class UiUtil {

    /** Keeps value on the view under key, for a shared listener to read back. */
    public static void setViewTagValue(View view, int key, Object value) {
        view.setTag(key, value);
    }
}

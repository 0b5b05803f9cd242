/*
 * Returns the popup unshown; the caller places it.
 */
package com.lorratec.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Builds a drop-down popup from a layout; a tap outside closes it.
 */
public class CustomerPopWindow {

    public static PopupWindow makePopupWindowLayout(Context context, int layoutId, int animationStyle) {
        // The last argument makes the popup focusable, so it receives key events such as Back.
        PopupWindow popup = new PopupWindow(LayoutInflater.from(context).inflate(layoutId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent background; with outside touches enabled, a tap outside dismisses the popup.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(true);
        popup.setAnimationStyle(animationStyle);
        return popup;
    }
}

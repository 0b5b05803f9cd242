/*
 * Sets up a TextView as a section title. It gets 10 dp padding on every side, half that between
 * the text and the icon, and vertically centred content. setLeftDrawable puts an icon on the left,
 * and setEmptyDrawable removes all compound drawables.
 */
package com.lorratec.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Section title with an optional icon on its left.
 */
public class HeaderTitleView extends TextView {

    public HeaderTitleView(Context context) {
        this(context, null);
    }

    public HeaderTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 10 dp to pixels using the screen density, for example 30 px at density 3.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setCompoundDrawablePadding(pad / 2);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setTitle(String title) {
        setText(title);
    }

    public void setLeftDrawable(Drawable drawable) {
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setEmptyDrawable() {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
}

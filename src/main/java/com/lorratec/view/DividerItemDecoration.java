package com.lorratec.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import com.lorratec.R;

/**
 * The support library's list divider under the project's name: the theme's listDivider, or a
 * line of the given thickness in px.
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize) {
        this(context, orientation, dividerSize, context.getResources().getColor(R.color.color_f5f5f5));
    }

    public DividerItemDecoration(Context context, int orientation, int dividerSize, int color) {
        super(context, orientation);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        divider.setSize(dividerSize, dividerSize);
        setDrawable(divider);
    }
}

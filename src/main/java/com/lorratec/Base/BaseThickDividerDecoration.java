package com.lorratec.Base;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratec.tools.AndroidUtils;

/**
 * A thick gap after every item: below it in a vertical list, to its right in a horizontal one.
 */
public class BaseThickDividerDecoration extends RecyclerView.ItemDecoration {

    private boolean horizontal;
    private int thickness;

    public BaseThickDividerDecoration(Context context) {
        this(context, false, 10);
    }

    public BaseThickDividerDecoration(Context context, boolean horizontal, int thicknessDp) {
        this.horizontal = horizontal;
        thickness = AndroidUtils.dip2px(context, thicknessDp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (horizontal) {
            outRect.set(0, 0, thickness, 0);
        } else {
            outRect.set(0, 0, 0, thickness);
        }
    }
}

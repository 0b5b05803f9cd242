/*
 * Adds 12 dp of horizontal spacing around RecyclerView items: the first item gets it on both sides
 * and each later item only on its right, so neighbouring items end up 12 dp apart with the same
 * margin at the outer edges.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContent;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratec.tools.AndroidUtils;

public class BusinessContentItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public BusinessContentItemDecoration (Context context) {
        // Converted once in the constructor so getItemOffsets reuses the pixel value.
        spacing = AndroidUtils.dip2px(context, 12);
    }

    @Override
    public void getItemOffsets (Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);
        // An item whose adapter position is not known gets a negative value here and so takes the
        // right-only spacing.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.set(spacing, 0, spacing, 0);
        } else {
            outRect.set(0, 0, spacing, 0);
        }
    }
}

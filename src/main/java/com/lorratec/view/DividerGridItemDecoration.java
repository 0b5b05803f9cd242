/*
 * getItemOffsets reserves room to the right of and below each cell for the divider's intrinsic
 * size. onDraw paints into that room before the cells are drawn. With no listDivider in the theme,
 * both do nothing.
 */
package com.lorratec.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid divider: the theme's listDivider drawn right of and below every cell.
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        // May be null when the theme defines no listDivider.
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int left = child.getLeft() - lp.leftMargin;
            // The bottom bar runs past the right margin by the divider width, filling the corner
            // where it meets the vertical bar.
            int right = child.getRight() + lp.rightMargin + mDivider.getIntrinsicWidth();
            int top = child.getBottom() + lp.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            int vLeft = child.getRight() + lp.rightMargin;
            // The vertical bar spans the cell's height, including its top and bottom margins.
            mDivider.setBounds(vLeft, child.getTop() - lp.topMargin, vLeft + mDivider.getIntrinsicWidth(),
                    child.getBottom() + lp.bottomMargin);
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), mDivider.getIntrinsicHeight());
        }
    }
}

package com.lorratec.LiveAndWatch.BusinessDetailsContent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.al;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratec.R;
import com.lorratec.util.DensityUtil;
import com.lorratec.util.LogUtil;

/**
 * Draws a light divider between rows, inset 10dp on both sides, with none under the row at
 * position 0.
 */
public class BusinessDetailsContentItemDecoration extends RecyclerView.f {
    private int dividerHeight;
    private int inset;
    private Paint divider;

    public BusinessDetailsContentItemDecoration(Context context) {
        divider = new Paint();
        divider.setColor(context.getResources().getColor(R.color.color_e6e6e6));
        dividerHeight = DensityUtil.dpToPx(context, 0.5f);
        inset = DensityUtil.dpToPx(context, 10);
    }

    @Override
    public void a(Rect outRect, View view, RecyclerView parent, RecyclerView.p state) {
        int position = parent.c(view);
        if (position == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void a(Canvas c, RecyclerView parent, RecyclerView.p state) {
        super.a(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LogUtil.debug("test", "i == " + i);
            View child = parent.getChildAt(i);
            int position = parent.c(child);
            LogUtil.debug("test", "index == " + position);
            // No divider is drawn below the first item
            if (position != 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider spans the list width minus padding and the 10dp inset on each side.
                int left = parent.getPaddingLeft() + inset;
                int right = parent.getWidth() - parent.getPaddingRight() - inset;
                // The top edge starts below the child and its bottom margin.
                int top = child.getBottom() + params.bottomMargin +
                        Math.round(al.v(child));
                int bottom = top + 10;
                c.drawRect(left, top, right, bottom, divider);
            }
        }
    }

    @Override
    public void b(Canvas c, RecyclerView parent, RecyclerView.p state) {
        super.b(c, parent, state);
    }
}

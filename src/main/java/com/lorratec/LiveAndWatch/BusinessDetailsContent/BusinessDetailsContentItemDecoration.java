package com.lorratec.LiveAndWatch.BusinessDetailsContent;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.tools.LogUtils;

/**
 * Draws a light divider between rows, inset 10dp on both sides, with none under the row at
 * position 0.
 */
public class BusinessDetailsContentItemDecoration extends RecyclerView.ItemDecoration {
    private int dividerHeight;
    private int inset;
    private Paint divider;

    public BusinessDetailsContentItemDecoration(Context context) {
        divider = new Paint();
        divider.setColor(context.getResources().getColor(R.color.color_e6e6e6));
        dividerHeight = AndroidUtils.dip2px(context, 0.5f);
        inset = AndroidUtils.dip2px(context, 10);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(0, 0, 0, 0);
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LogUtils.d("test", "i == " + i);
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            LogUtils.d("test", "index == " + position);
            // No divider is drawn below the first item
            if (position != 0) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider spans the list width minus padding and the 10dp inset on each side.
                int left = parent.getPaddingLeft() + inset;
                int right = parent.getWidth() - parent.getPaddingRight() - inset;
                // The top edge starts below the child and its bottom margin.
                int top = child.getBottom() + params.bottomMargin +
                        Math.round(ViewCompat.getTranslationY(child));
                int bottom = top + 10;
                c.drawRect(left, top, right, bottom, divider);
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }
}

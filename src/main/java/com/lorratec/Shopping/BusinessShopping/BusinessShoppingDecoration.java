/*
 * Adds a 10dp gap below every item of a RecyclerView, converting dp to pixels with the stored
 * Context.
 */
package com.lorratec.Shopping.BusinessShopping;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorratec.tools.AndroidUtils;

/**
 * 商品列表装饰器
 */
public class BusinessShoppingDecoration extends RecyclerView.ItemDecoration {

        private Context context;

        public BusinessShoppingDecoration (Context context) {
            this.context = context;
        }

        /**
         * Only the bottom inset is set, so the last item also gets the gap and no item gets top or
         * side padding.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            //设置条目间的间隔分割线
            outRect.set(0, 0, 0, AndroidUtils.dip2px(context, 10));
        }
}

/*
 * Links itself to an LLBaseAdapter in setAdapter and then builds its children from that adapter.
 * notifyDataChange must not run before setAdapter, since it reads the adapter's count.
 */
package com.lorratec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout that shows the item views of an LLBaseAdapter, built again on notifyDataChange.
 */
public class ShareLinearlayout extends LinearLayout {
    private LLBaseAdapter<?> mAdapter;

    public ShareLinearlayout(Context context) {
        super(context);
    }

    public ShareLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(LLBaseAdapter<?> adapter) {
        mAdapter = adapter;
        adapter.setLl(this);
        notifyDataChange();
    }

    /**
     * At each position the existing child is offered to the adapter for reuse. If a different view
     * comes back, it replaces the child at the same index. Children beyond the adapter's count are
     * removed at the end.
     */
    public void notifyDataChange() {
        int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View view = mAdapter.getView(old, i);
            if (view != old) {
                if (old != null) removeViewAt(i);
                addView(view, i);
            }
        }
        if (getChildCount() > count) removeViews(count, getChildCount() - count);
    }
}

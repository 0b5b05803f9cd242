// Replacement for BaseRecyclerViewAdapterHelper (com.chad.library): added to a RecyclerView as
// an item touch listener, it reports a tap on an item of a BaseQuickAdapter (header and empty
// view excluded) with the item's position in the adapter's data: as a child click when the tap
// falls on a child registered with BaseViewHolder.addOnClickListener, else as an item click; a long
// press on an item is reported as an item long click.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView mRecyclerView;
    private GestureDetector mGestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mRecyclerView != rv) {
            mRecyclerView = rv;
            mGestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return onTap(e);
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && mRecyclerView.getAdapter() instanceof BaseQuickAdapter) {
                        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
                        int type = holder.getItemViewType();
                        if (holder instanceof BaseViewHolder && type != BaseQuickAdapter.HEADER_VIEW && type != BaseQuickAdapter.EMPTY_VIEW) {
                            BaseQuickAdapter adapter = (BaseQuickAdapter) mRecyclerView.getAdapter();
                            onItemLongClick(adapter, child, holder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                        }
                    }
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * The library's listener also marks the touched view pressed and also skips footer and
     * load-more rows; this stub gives no pressed feedback and filters out only header and empty
     * views, so a tap on a footer or load-more row reaches onSimpleItemClick.
     */
    private boolean onTap(MotionEvent e) {
        View child = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !(mRecyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(child);
        int type = holder.getItemViewType();
        if (!(holder instanceof BaseViewHolder) || type == BaseQuickAdapter.HEADER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) mRecyclerView.getAdapter();
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View view = child.findViewById(id);
            Rect rect = new Rect();
            if (view != null && view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains((int) e.getRawX(), (int) e.getRawY())) {
                onItemChildClick(adapter, view, position);
                return true;
            }
        }
        onSimpleItemClick(adapter, child, position);
        return true;
    }
}

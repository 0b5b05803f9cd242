/*
 * The header offsets every adapter position: when one is set, position 0 is the header and
 * position p maps to mDatas index p - 1. getItemViewType picks the type, and
 * onAttachedToRecyclerView makes that type span the full grid width. The bind step fills only text
 * rows.
 */
package com.lorratec.recycleradapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A grid of texts under one header view that spans the whole row.
 */
public class PersonCenterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_HEADER = 0, TYPE_ITEM = 1;
    private final List<String> mDatas;
    /**
     * Null means no header; every offset reads headerCount, so setting or clearing it shifts all
     * rows by one, hence the full rebind.
     */
    private View mHeaderView;

    public PersonCenterAdapter(List<String> datas) {
        mDatas = datas;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return mHeaderView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Span sizes exist only on a GridLayoutManager. With 3 spans the header returns 3 and
        // fills its row while each text takes 1, so the texts sit three per row.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_HEADER ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Text rows each get a fresh TextView; the header holder wraps mHeaderView itself.
        return new RecyclerView.ViewHolder(viewType == TYPE_HEADER ? mHeaderView : new TextView(parent.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Comparing against mHeaderView keeps a TextView header from being overwritten; with a
        // header, position 3 reads mDatas index 2.
        if (holder.itemView instanceof TextView && holder.itemView != mHeaderView) {
            ((TextView) holder.itemView).setText(mDatas.get(position - headerCount()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so a header alone gives a count of 1.
        return (mDatas == null ? 0 : mDatas.size()) + headerCount();
    }
}

/*
 * Lists search keywords from the base class list and opens a search result screen when one is
 * tapped. The constructor registers the adapter as its own click listener, so the click wiring
 * done through the base class on each bind leads to OnItemClick, which looks the keyword up again
 * by position.
 */
package com.lorratec.recycleradapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorratec.R;
import com.lorratec.holder.EverySearchHolder;
import com.lorratec.holder.MyOnItemClickListener;
import com.lorratec.model.HotKeyWord;
import com.lorratec.ui.SearchResultActivity;

import java.util.List;

public class EverySearchAdapter extends BaseRecyclerAdapter<HotKeyWord, RecyclerView.ViewHolder> implements MyOnItemClickListener {

    private Context mContext;

    public EverySearchAdapter(List<HotKeyWord> data, Context context) {
        super(data);
        mContext = context;
        setOnItemClickListener(this);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EverySearchHolder everySearchHolder = (EverySearchHolder) holder;
        setOnclick(holder.itemView, position);
        everySearchHolder.tvSearch.setText(mDatas.get(position).getKeyword());
    }

    @Override
    public int getItemCount() {
        // Reads the list without a null check, so a list must be passed in.
        return mDatas.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false keeps the layout's root layout attributes.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_every_search, parent, false);
        EverySearchHolder holder = new EverySearchHolder(view);
        return holder;
    }

    /**
     * Appends and redraws every row.
     */
    public void addData(List<HotKeyWord> list) {
        mDatas.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void OnItemClick(View view, int position) {
        SearchResultActivity.active(mContext, mDatas.get(position).getKeyword());
    }
}

/*
 * Fills each row of a BaseQuickAdapter list from the item layout, putting only the keyword text
 * into its single text view.
 */
package com.lorratec.Search.AllSearching;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.model.HotKeyWord;

/**
 * One row per hot keyword.
 */
public class AllSearchingAdapter extends BaseQuickAdapter<HotKeyWord, BaseViewHolder> {

    public AllSearchingAdapter() {
        super(R.layout.item_every_search);
    }

    @Override
    protected void convert(BaseViewHolder holder, HotKeyWord item) {
        holder.setText(R.id.tv_every_search, item.getKeyword());
    }
}

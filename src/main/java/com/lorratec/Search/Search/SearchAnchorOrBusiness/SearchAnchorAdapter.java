/*
 * Binds user search results into item_search_anchor rows: convert hands each HotKeyWord to
 * bindAnchor, which fills the avatar, nickname and signature, hides the distance label and shows a
 * live badge when the item is pushing.
 */
package com.lorratec.Search.Search.SearchAnchorOrBusiness;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.R;
import com.lorratec.model.HotKeyWord;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchAnchorAdapter
        extends BaseQuickAdapter<HotKeyWord, BaseViewHolder> {

    public SearchAnchorAdapter(Context context) {
        super(R.layout.item_search_anchor);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotKeyWord item) {
        bindAnchor(helper, item);
    }

    /**
     * Rows are recycled, so every view state is set on each bind rather than only where it differs
     * from the layout default.
     */
    protected void bindAnchor(BaseViewHolder helper, HotKeyWord item) {
        ImageLoader.getInstance().displayImage(item.getHead_image_url(), (ImageView) helper.getView(R.id.civ_search_anchor_icon));
        TextView tvNick=   helper.getView(R.id.tv_search_anchor_nick);
        tvNick.setText(item.getNick());
        TextView tvConment=helper.getView(R.id.tv_search_anchor_content);
        // Clears any compound drawable on the nickname, so a recycled row never keeps an icon.
        tvNick.setCompoundDrawablesWithIntrinsicBounds(null,null,null,null);
        // An empty or null signature falls back to the default signature string.
        if (!TextUtils.isEmpty(item.getSignature())){
            tvConment.setText(item.getSignature());
        }else {
            tvConment.setText(R.string.base_common_user_signature);
        }

        helper.getView(R.id.tv_search_anchor_distance).setVisibility(View.GONE);
        // Only the exact string "1" shows the badge; null or any other value hides it.
        if ("1".equals(item.getIs_push())) {
            helper.getView(R.id.tv_living).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_living).setVisibility(View.GONE);
        }
        // Taps on the badge go to the adapter's child click listener, separate from whole-row
        // clicks.
        helper.addOnClickListener(R.id.tv_living);
    }
}

/*
 * Binds business search results into item_search_business rows: each HotKeyWord gets its image,
 * its name with a shop icon, its address, a distance from the user's stored position, and a live
 * badge when the item is pushing.
 */
package com.lorratec.Search.Search.SearchAnchorOrBusiness;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.tools.AndroidUtils;
import com.lorratec.model.HotKeyWord;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SearchBusinessAdapter
        extends BaseQuickAdapter<HotKeyWord, BaseViewHolder> {

    /**
     * The user's position is copied once when the adapter is created, so later changes to the
     * app's stored location do not reach the distances this adapter shows.
     */
    private double userLatitude = DamiTVAPP.getInstance().latitude;
    private double userLongitude = DamiTVAPP.getInstance().longtitude;

    public SearchBusinessAdapter(Context context) {
        super(R.layout.item_search_business);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotKeyWord item) {
        bindBusiness(helper, item);
    }

    protected void bindBusiness(BaseViewHolder helper, HotKeyWord item) {
        ImageLoader.getInstance().displayImage(item.getHead_image_url(), (ImageView) helper.getView(R.id.civ_search_business_icon));
        TextView tvNick=   helper.getView(R.id.tv_search_business_nick);
        tvNick.setText(item.getName());
        TextView tvConment=helper.getView(R.id.tv_search_business_content);
        // The shop icon is set on every bind, with an 8 dp gap converted to pixels for the current
        // screen density.
        tvNick.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.is_shop),null,null,null);
        tvNick.setCompoundDrawablePadding(AndroidUtils.dip2px(mContext,8.0F));
        tvConment.setText(item.getAddress());
        // getLongDistance takes the user's longitude and latitude first, then the business's. The
        // item's coordinates must be numeric strings, because Double.parseDouble throws on null or
        // non-numeric text.
        String distance = DamiTVAPP.getInstance().getLongDistance(userLongitude, userLatitude,
                Double.parseDouble(item.getLongitude()), Double.parseDouble(item.getLatitude()));
        ((TextView) helper.getView(R.id.tv_search_business_distance)).setText(distance);

        // As in the user list, only "1" shows the badge, and taps on it go to the adapter's child
        // click listener.
        if ("1".equals(item.getIs_push())) {
            helper.getView(R.id.tv_living).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_living).setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.tv_living);
    }
}

/*
 * Binds Category rows into item_category: a logo image in a ratio-fixed frame, the name, the
 * address, and a distance string from the user's stored location to the business. The user's
 * coordinates are copied from the app singleton when the adapter is created, so later location
 * changes there do not reach existing rows.
 */
package com.lorratec.Shopping.Category;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lorratec.DamiTVAPP;
import com.lorratec.Data.Shopping.Category;
import com.lorratec.R;
import com.lorratec.tools.ImageUtils;
import com.lorratec.view.RatioFrameLayout;

public class CategoryAdapter extends BaseQuickAdapter<Category, BaseViewHolder> {
    private RatioFrameLayout ratioFrameLayout;
    private Context context;
    private DamiTVAPP app = DamiTVAPP.getInstance();
    private double userLongitude = app.longtitude;
    private double userLatitude = app.latitude;

    public CategoryAdapter(Context context) {
        super(R.layout.item_category);

    }

    @Override
    protected void convert(BaseViewHolder helper, Category category) {
        bindCategory(helper, category);
    }

    protected void bindCategory(BaseViewHolder helper, Category category) {
        ratioFrameLayout = (RatioFrameLayout) helper.getView(R.id.ratio_frame_layout);
        // 0.5625 equals 9/16.
        ratioFrameLayout.setRatio(0.5625f);
        ImageUtils.getImageLoader().displayImage(category.getHead_image_url(),
                (ImageView) helper.getView(R.id.iv_business_logo), ImageUtils.getDefaultOptions());
        helper.setText(R.id.tv_business_name, category.getName());
        // Both coordinate strings must parse as numbers; a null or non-numeric value makes
        // Double.parseDouble throw while the row is bound.
        double endLongitude = Double.parseDouble(category.getLongitude());
        double endLatitude = Double.parseDouble(category.getLatitude());
        // getLongDistance takes the longitude before the latitude for both points.
        helper.setText(R.id.tv_business_distance, app.getLongDistance(userLongitude,
                userLatitude, endLongitude, endLatitude));
        helper.setText(R.id.tv_business_address, category.getAddress());
    }
}

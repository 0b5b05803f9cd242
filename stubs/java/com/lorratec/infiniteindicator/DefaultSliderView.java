/*
 * Replacement for the InfiniteIndicator banner library's image slide (no registry serves it): shows the
 * image at its URL, loaded by Universal Image Loader, scaled as the slide's scale type says.
 */
package com.lorratec.infiniteindicator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class DefaultSliderView extends BaseSliderView {
    private final String mUrl;

    public DefaultSliderView(Context context, String url) {
        super(context);
        mUrl = url;
    }

    @Override
    public View getView() {
        ImageView v = new ImageView(mContext);
        v.setScaleType(mScaleType == ScaleType.CenterCrop ? ImageView.ScaleType.CENTER_CROP
                : mScaleType == ScaleType.CenterInside ? ImageView.ScaleType.CENTER_INSIDE : ImageView.ScaleType.FIT_XY);
        ImageLoader.getInstance().displayImage(mUrl, v);
        bindClick(v);
        return v;
    }
}

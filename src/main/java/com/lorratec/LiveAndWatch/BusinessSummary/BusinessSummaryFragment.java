/*
 * Shows a shop summary: its name, a follow checkbox, an address with distance, a map icon and an
 * HTML detail page in a WebView. onCreateView builds the view once from the "ShopId", "ShopName"
 * and "LiveImageUrl" arguments and starts a BusinessSummaryPresenter, which calls back through the
 * View2 methods. Shop data arrives through setShopInfo, which stores the coordinates, detail URL,
 * business id, follow state and address, then asks the presenter to refresh and to compute the
 * distance. User follow toggles and map taps go to the presenter, and one static instance is
 * shared through getInstance until destroy clears it.
 */
package com.lorratec.LiveAndWatch.BusinessSummary;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorratec.Base.BaseFragment;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;

public class BusinessSummaryFragment extends BaseFragment implements
        CompoundButton.OnCheckedChangeListener,
        BusinessSummaryContract.View2 {
    private static BusinessSummaryFragment instance;

    private View rootView;
    private TextView nameView;
    private CheckBox followCheckBox;
    private TextView addressView;
    private ImageView mapView;
    private WebView detailWebView;
    private BusinessSummaryPresenter presenter;
    private String shopId;
    private String shopName;
    private String liveImageUrl;
    private double latitude;
    private double longitude;
    private String detailUrl;
    private String businessId;
    private int followState;
    private String address;

    /**
     * Every call returns the same shared fragment, created on first use, so its fields persist
     * across callers until it is destroyed.
     */
    public static BusinessSummaryFragment getInstance() {
        if (instance == null) {
            instance = new BusinessSummaryFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and reused, and a view still attached to an old parent is
        // detached first, because a View can have only one parent. Only when it is not attached
        // does this branch inflate again and create and start a new presenter; getArguments must
        // then be non-null and hold the three keys.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        } else {
            rootView = inflater.inflate(R.layout.fragment_business_summary, null);
            Bundle arguments = getArguments();
            shopId = arguments.getString("ShopId");
            shopName = arguments.getString("ShopName");
            liveImageUrl = arguments.getString("LiveImageUrl");

            presenter = new BusinessSummaryPresenter(context, shopId, this, apiClient);
            presenter.start();
        }

        return rootView;
    }

    @Override
    public void setPresenter(BusinessSummaryContract.Presenter presenter) {

    }

    @Override
    public void initViews() {
        nameView = (TextView) rootView.findViewById(R.id.tv_business_name);
        followCheckBox = (CheckBox) rootView.findViewById(R.id.cb_business_follow);
        addressView = (TextView) rootView.findViewById(R.id.tv_business_address);
        mapView = (ImageView) rootView.findViewById(R.id.iv_business_map_location);
        detailWebView = (WebView) rootView.findViewById(R.id.wv_business_detail);
        detailWebView.getSettings().setBuiltInZoomControls(false);
        WebSettings settings = detailWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images wait until the detail page has finished loading.
        settings.setBlockNetworkImage(true);
        // Mixed-content mode exists only from Lollipop on, so older devices keep the WebView
        // default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        detailWebView.setWebViewClient(new DetailWebViewClient());

        nameView.setText(shopName);
    }

    @Override
    public void showMessageRes(int resId) {
        ToastUtil.showToast(context, resId, Toast.LENGTH_SHORT);
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(context, message, Toast.LENGTH_SHORT);
    }

    @Override
    public void bindListeners() {
        followCheckBox.setOnCheckedChangeListener(this);
        mapView.setOnClickListener(this);
    }

    public void setWebViewVisible(boolean visible) {
        if (visible) {
            detailWebView.setVisibility(View.VISIBLE);
        } else {
            detailWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        followCheckBox.setVisibility(View.VISIBLE);
        detailWebView.setVisibility(View.VISIBLE);
        mapView.setVisibility(View.VISIBLE);
        addressView.setText(address);

        if (!TextUtils.isEmpty(detailUrl)) {
            detailWebView.loadUrl(detailUrl);
        }

        // Follow states 1 and 4 check the box and every other value clears it, for example 2 gives
        // unchecked.
        boolean isFollow = followState == 1 || followState == 4;
        followCheckBox.setChecked(isFollow);
    }

    @Override
    public void showFollowButton() {
        followCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFollowChecked(int isFollow, boolean isFollowed) {
        followCheckBox.setChecked(isFollowed);
    }

    @Override
    public void setAddress(String distance) {
        // The distance comes before the stored address with one space between them, so "500m" and
        // address A become "500m A". setShopInfo must have stored the address first, or the text
        // reads "500m null".
        addressView.setText(distance + " " + address);
    }

    /**
     * presenter is created in onCreateView, so this must run after the view exists or the refresh
     * calls fail on a null presenter.
     */
    public void setShopInfo(double latitude, double longitude, String detailUrl, String businessId, int followState, String location) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.detailUrl = detailUrl;
        this.businessId = businessId;
        this.followState = followState;
        this.address = location;

        presenter.refreshShopInfo();
        presenter.calculateDistance(this.latitude, this.longitude);
    }

    private class DetailWebViewClient extends WebViewClient {
        /**
         * Returning true stops every link from loading inside the WebView. Only tel: links do
         * anything more: they open the dialer with that number.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView viw, SslErrorHandler handler, SslError error) {
            // Cancelling aborts any page whose certificate fails, so such a detail page stays
            // unloaded.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Turns image loading back on, so images deferred by initViews appear once the page
            // has loaded.
            view.getSettings().setBlockNetworkImage(false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mapView) {
            presenter.openMap(shopName, address);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // setChecked in showContent and setFollowChecked also fires this listener, and the
        // isPressed check keeps those code-driven changes from sending follow or unfollow
        // requests, so only a user tap does.
        if (followCheckBox.isPressed()) {
            if (isChecked) {
                presenter.follow(businessId);
            } else {
                presenter.unfollow(businessId);
            }
        }
    }

    @Override
    public void onDestroy() {
        presenter.destroy();
        // A newer instance set by getInstance is left alone, and only the static reference to this
        // fragment is cleared.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}

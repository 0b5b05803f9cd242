/*
 * Shows a shop's summary: the name, the address with its distance, a map button, a follow checkbox
 * and an HTML detail page in a WebView. onCreateView reads "ShopId", "ShopName" and "LiveImageUrl"
 * from the arguments and starts the presenter. Later, setShopInfo stores the location, detail URL,
 * follow data and address, then asks the presenter to load the detail and compute the distance.
 * The presenter answers through showDetail and setAddress. Follow toggles and map taps are
 * forwarded to the presenter. The WebView sends "tel:" links to the dialer and keeps every other
 * link from navigating.
 */
package com.lorratec.LiveAndWatch.BusinessDetailsContentDialog.BusinessSummary;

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

import com.lorratec.Base.BaseFragment;
import com.lorratec.R;
import com.lorratec.tools.ToastUtil;

/**
 * 商家简介界面
 */
public class BusinessSummaryFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        BusinessSummaryContract.BusinessSummaryView{
    /**
     * 唯一实例
     */
    private static BusinessSummaryFragment instance;
    /**
     * 缓存视图
     */
    private View rootView;
    /**
     * 商家ID
     */
    private String shopId;
    /**
     * 商家名称
     */
    private String shopName;
    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 商家名称的视图
     */
    private TextView nameView;
    /**
     * 商家关注的状态
     */
    private CheckBox followCheckBox;
    /**
     * 商家地址
     */
    private String address;
    /**
     * 地址视图
     */
    private TextView addressView;
    /**
     * 地图视图
     */
    private ImageView mapView;
    /**
     * 商家详情
     */
    private String detailUrl;
    /**
     * 详情视图
     */
    private WebView detailWebView;
    /**
     * 关注ID
     */
    private String followId;
    /**
     * 关注状态
     */
    private int followStatus;
    /**
     * 直播图片地址
     */
    private String liveImageUrl;
    /**
     * 商家详情界面的presenter
     */
    private BusinessSummaryPresenterImpl presenter;

    /**
     * The instance is created lazily and shared until it is destroyed, so shop fields and
     * presenter carry over between uses.
     */
    public static BusinessSummaryFragment getInstance() {
        // Created lazily and reused until onDestroy clears it. Fields such as shopName and address
        // therefore persist between uses.
        if(instance == null){
            instance = new BusinessSummaryFragment();
        }
        return instance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A cached root is detached from any old parent and returned without re-reading the
        // arguments or creating a second presenter.
        if(rootView != null){
            if(rootView.getParent() != null){
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_business_summary, null);
            Bundle bundle = getArguments();
            // getArguments() must be non-null here, or this line throws.
            shopId = bundle.getString("ShopId");
            shopName = bundle.getString("ShopName");
            liveImageUrl = bundle.getString("LiveImageUrl");
            presenter = new BusinessSummaryPresenterImpl(context, this, apiClient);
            presenter.start();
        }
        return rootView;
    }

    @Override
    public void setPresenter(BusinessSummaryContract.BusinessSummaryPresenter presenter) {

    }

    @Override
    public void initViews() {
        nameView = (TextView) rootView.findViewById(R.id.tv_business_name);

        followCheckBox = (CheckBox) rootView.findViewById(R.id.cb_business_follow);

        addressView = (TextView) rootView.findViewById(R.id.tv_business_address);

        mapView = (ImageView) rootView.findViewById(R.id.iv_business_map_location);

        detailWebView = (WebView)rootView.findViewById(R.id.wv_business_detail);
        detailWebView.getSettings().setBuiltInZoomControls(false);
        // 支持js
        detailWebView.getSettings().setJavaScriptEnabled(true);
        detailWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Network images stay blocked until onPageFinished unblocks them, so the page's text is
        // laid out without waiting for images.
        detailWebView.getSettings().setBlockNetworkImage(true);
        // setMixedContentMode exists only from API 21 (LOLLIPOP), so older versions keep the
        // WebView's default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 允许混合内容
            detailWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        detailWebView.setWebViewClient(new SafeWebViewClient());
        // The name comes from the "ShopName" argument, so it appears before setShopInfo supplies
        // any other data.
        nameView.setText(shopName);
    }

    @Override
    public void showToast(int resId) {
        ToastUtil.showToast(context, resId, 0);
    }

    @Override
    public void showToast(String info) {
        ToastUtil.showToast(context, info, 0);
    }

    @Override
    public void setListeners() {
        followCheckBox.setOnCheckedChangeListener(this);
        // onClick is declared with @Override while this class names only OnCheckedChangeListener,
        // so BaseFragment must provide the View.OnClickListener type that this call needs.
        mapView.setOnClickListener(this);
    }

    /**
     * 设置WebView可见性
     * @param visible 可见
     */
    public void setWebVisible(boolean visible) {
        if (visible) {
            detailWebView.setVisibility(View.VISIBLE);
        }else {
            detailWebView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示详情
     */
    @Override
    public void showDetail(){
        // This makes the checkbox, WebView and map button visible and shows the bare address
        // without a distance. setAddress may replace that text later.
        followCheckBox.setVisibility(View.VISIBLE);
        detailWebView.setVisibility(View.VISIBLE);

        mapView.setVisibility(View.VISIBLE);
        addressView.setText(address);

        if(!TextUtils.isEmpty(detailUrl)) {
            detailWebView.loadUrl(detailUrl);
        }
        // The box is checked only for status 1 or 4. For example, a status of 2 leaves it
        // unchecked. This call runs while the box is not pressed, so onCheckedChanged does not
        // send a follow or unfollow request.
        followCheckBox.setChecked(followStatus == 1 ||
        followStatus == 4);
    }

    @Override
    public void showFollowButton() {
        followCheckBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void setFollowChecked(int position, boolean checked) {
        followCheckBox.setChecked(checked);
    }

    @Override
    public void setAddress(String distance) {
        // The distance is prefixed with a space, giving for example "1.2km Main St". If address
        // has not been set, Java concatenation yields "1.2km null".
        addressView.setText(distance + " " + address);
    }

    /**
     * 设置商家信息
     * @param latitude 纬度
     * @param longitude 经度
     * @param detailUrl 详情地址
     * @param followId 关注ID
     * @param followStatus 关注状态
     * @param address 商家地址
     */
    public void setShopInfo(double latitude, double longitude, String detailUrl,
                            String followId,int followStatus, String address){
        // The fields are stored before the presenter calls, so that showDetail and setAddress read
        // the new values. The presenter must already exist, which means onCreateView has run.
        this.latitude = latitude;
        this.longitude = longitude;
        this.detailUrl = detailUrl;
        this.followId = followId;
        this.followStatus = followStatus;
        this.address = address;
        presenter.loadShopDetail();
        presenter.calculateDistance(this.latitude, this.longitude);
    }

    @Override
    public void onClick(View v) {
        if(v == mapView){
            presenter.openMap(shopName, address);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // isPressed() is true only while the user is touching the box. This separates real taps
        // from setChecked calls made by showDetail and setFollowChecked, which would otherwise
        // send follow or unfollow requests.
        if (followCheckBox.isPressed()) {
            if (b) {
                presenter.follow(followId);
            } else {
                presenter.unfollow(followId);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is destroyed before the static reference is cleared. The reference is
        // cleared only if it still points at this fragment.
        presenter.destroy();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private class SafeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String s) {
            // A "tel:" URL opens the dialer with the number filled in. The handler returns true
            // for every URL, so the WebView never navigates away from the loaded detail page.
            if (s.startsWith("tel:")) {
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(s));
                startActivity(phoneIntent);
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书错误时取消加载
            sslErrorHandler.cancel();
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Unblocks the network images that were blocked in initViews, once the page has
            // finished loading.
            webView.getSettings().setBlockNetworkImage(false);
        }
    }
}

/*
 * A fragment that shows a coupon page in a WebView and shows a no-content panel when the "number"
 * argument is "0". onCreateView inflates the layout and reads the arguments only once, keeping
 * rootView across view recreations. It still sets up the WebView and loads coupon_url each time it
 * runs. Links tapped inside the page open through JumpWebViewActivity instead of loading in place.
 * A page view is started in PageTracker before each load and ended in onDestroyView.
 */
package com.lorratec.fragment;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lorratec.DamiTVAPP;
import com.lorratec.R;
import com.lorratec.util.PageTracker;
import com.lorratec.model.User;
import com.lorratec.ui.JumpWebViewActivity;

public class CouponFragment extends BaseFragment {

    private View rootView;
    private WebView webView;
    private WebSettings webSettings;
    private User user;
    private String couponUrl;
    private LinearLayout noContentLayout;
    private String number;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflating with a null parent leaves the view unattached, so the same view can be
            // returned when the fragment's view is recreated.
            rootView = inflater.inflate(R.layout.fragment_coupon, null);
            user = DamiTVAPP.getInstance().getUser_2();
            Bundle bundle = getArguments();
            couponUrl = bundle.getString("coupon_url");
            number = bundle.getString("number");
            initViews(rootView);
        }
        // A reused rootView may still sit in the previous container, and a View can have only one
        // parent, so it is detached before being returned.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        setupWebView();
        return rootView;
    }

    private void initViews(View rootView) {
        webView = (WebView) rootView.findViewById(R.id.coupon_webview);
        noContentLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        // Only the exact string "0" shows the no-content panel; any other value hides it.
        if (number.equals("0")) {
            //没有优惠券的情况
            noContentLayout.setVisibility(View.VISIBLE);
        } else {
            //有优惠券的情况
            noContentLayout.setVisibility(View.GONE);
        }
    }

    private void setupWebView() {
        //得到WebView的setting
        webSettings = webView.getSettings();
        //也可以自适应屏幕
        webSettings.setUseWideViewPort(true);
        //页面按屏幕宽度缩放显示
        webSettings.setLoadWithOverviewMode(true);
        //JS支持
        webSettings.setJavaScriptEnabled(true);
        //允许JS自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebViewClient(new WebViewClient() {
            //页面内的链接交给新的页面打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps this WebView from loading the link itself.
                JumpWebViewActivity.start(mContext, url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("onPageStarted", "");
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.e("onPageFinished", "");
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                Toast.makeText(mContext, "正在加载中...", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the load instead of continuing.
                handler.cancel();
            }
        });
        //埋点
        PageTracker.onPageStart(mContext, couponUrl, user.getUid(), user.getShop_id(), user.getUid());
        loadUrl(webView, couponUrl);
    }

    @Override
    protected void lazyload() {

    }

    public void loadUrl(WebView webView, String url) {
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the onPageStart call in setupWebView, which runs on each view creation, so
        // each start gets a matching end here.
        PageTracker.onPageEnd();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

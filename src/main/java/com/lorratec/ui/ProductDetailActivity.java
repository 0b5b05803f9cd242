/*
 * Hosts a product page in a WebView and takes over the links handed to shouldOverrideUrlLoading.
 * Links carrying an order number and pay type start payment through the inherited pay method. Any
 * other link opens in a new instance of this activity with the same user, shop and anchor ids.
 * Each instance registers with ActivityCollector on create and removes itself on destroy, so the
 * close button can finish the whole stack of opened pages at once.
 */
package com.lorratec.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lorratec.R;
import com.lorratec.tools.ActivityCollector;
import com.lorratec.tools.CookieparamUtils;
import com.lorratec.tools.StringUtils;
import com.lorratec.wxapi.WXPayEntryActivity;

public class ProductDetailActivity extends WXPayEntryActivity {

	private WebView webView;
	private WebSettings settings;
	public int type;
	private String url;
	private ImageView ivBack, ivClose;

	private String userId, shopId, anchorId;
	private String code ;
	private String payType ;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView = (WebView) findViewById(R.id.webview);
		// 产品的url地址
		url = getIntent().getStringExtra("html");
		userId = getIntent().getStringExtra("userId");
		shopId = getIntent().getStringExtra("shopId");
		anchorId = getIntent().getStringExtra("anchorId");

		ivClose = (ImageView) findViewById(R.id.iv_close);
		ivClose.setVisibility(View.VISIBLE);
		ActivityCollector.addActivity(this);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		ivBack.setOnClickListener(this);
		ivClose.setOnClickListener(this);
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		initWebView();
	}

	public static void actives(Context context, String url, String userId, String shopId, String anchorId) {
		Intent intent = new Intent(context, ProductDetailActivity.class);
		intent.putExtra("html", url);
		intent.putExtra("userId", userId);
		intent.putExtra("shopId", shopId);
		intent.putExtra("anchorId", anchorId);
		context.startActivity(intent);
	}

	private void initWebView() {
		settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, final String url) {
				// Expects the order number and type as the second and third '&'-separated parts.
				// For '...?a=1&OrderNo=123&type=2', the substrings after the 8-character
				// 'OrderNo=' and the 5-character 'type=' give code "123" and payType "2", and
				// pay(2, "123") runs.
				if(url.contains("OrderNo") && url.contains("type")){
					String[] strs = url.split("&");
					Log.i("pay",strs[1]+","+strs[2]);
					String strOne = strs[1];
					String strTwo = strs[2];
					if(strOne.contains("OrderNo=")){
						code = strOne.substring(8);
					}
					if(strTwo.contains("type")){
						payType = strTwo.substring(5);
					}
					if(!StringUtils.isEmpty(code) && !StringUtils.isEmpty(payType)){
						int typ = Integer.parseInt(payType);
						pay(typ,code);
					}
				}else{
					ProductDetailActivity.actives(mContext, url, userId, shopId, anchorId);
				}

				// Returning true stops the WebView from navigating itself, so the current page
				// stays shown in both branches.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.e("onPageStarted", "");
				super.onPageStarted(view, url, favicon);
				showWaitDialog();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The bar title follows the loaded page's document title, and the wait dialog
				// opened in onPageStarted is closed here.
				Log.e("onPageFinished", "");
				String title = view.getTitle();
				setBarTitle(title);
				hideWaitDialog();
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);

				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});

		// Called before loadurl, so it runs ahead of the first page request.
		CookieparamUtils.encryptionCook(mContext, url, userId, shopId, anchorId);
		loadurl(webView, url);
	}

	public void loadurl(final WebView view, final String url) {
		view.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == ivBack) {
			// Back walks the WebView history first and finishes the activity only once there is no
			// earlier page.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else if (v == ivClose) {
			ActivityCollector.finishAll();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
}

/*
 * Shows a web page given by the intent's url extra, with JavaScript enabled and the title taken
 * from the title extra; the back key steps back through the page history before it closes the
 * screen.
 */
package com.lorratec.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorratec.R;

/**
 * Shows the web page of an ad or a notice: extra "url", title from extra "title".
 */
public class ForumActivity extends BaseActivity {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		findViewById(R.id.tv_right_title).setVisibility(View.GONE);
		setBackClick();
		setBarTitle(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
}

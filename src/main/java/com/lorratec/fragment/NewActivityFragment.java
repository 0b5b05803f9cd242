package com.lorratec.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorratec.config.Constants;
import com.lorratec.tools.CookiesUtils;

/**
 * The activity tab: the activity page from the web host in a WebView, with the user's cookies.
 */
public class NewActivityFragment extends Fragment {

	private WebView mWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mWebView == null) {
			mWebView = new WebView(getActivity());
			WebSettings settings = mWebView.getSettings();
			settings.setJavaScriptEnabled(true);
			settings.setUseWideViewPort(true);
			settings.setLoadWithOverviewMode(true);
			// Links open in this WebView, not in a browser.
			mWebView.setWebViewClient(new WebViewClient());
		} else if (mWebView.getParent() != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
		}
		return mWebView;
	}

	/** (Re)loads the page; MainActivity calls it each time the tab is selected. */
	public void initWebView() {
		String url = Constants.WAP_HOST + "/activity";
		CookiesUtils.synCookies(getActivity(), url);
		mWebView.loadUrl(url);
	}
}

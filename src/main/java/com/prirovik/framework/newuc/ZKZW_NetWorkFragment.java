package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirovik.framework.R;

/**
 * 网上办事：WebView 页面，页面加载完之前显示 loading
 */
public class ZKZW_NetWorkFragment extends CommonNetWorkFragment {

	private WebView webView;

	@Override
	public String getMenuId() {
		return "217";
	}

	/**
	 * 页面地址
	 */
	protected String getUrl() {
		return "http://services.portal.example/portal/wsbs/index.seam";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zk_network, container, false);
	}

	@Override
	public int getCurrentPage() {
		return 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
		mLoadingLayout = getView().findViewById(R.id.loading_layout);
		showLoading();
		webView = (WebView) getView().findViewById(R.id.pyzw_network);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				webView.requestFocus();
				hideLoading();
				webView.setVisibility(View.VISIBLE);
			}
		});
		webView.loadUrl(getUrl());
		webView.requestFocus();
	}
}

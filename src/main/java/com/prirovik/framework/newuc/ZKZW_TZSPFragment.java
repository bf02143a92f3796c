/*
 * Shows a web page from getUrl() in a WebView inside the zk_network layout, with a loading layout
 * shown until a page finishes. initView runs from onActivityCreated because it reads getView(); it
 * assigns the inherited mNetErrorLayout and mLoadingLayout from this view and then calls
 * showLoading(). onPageFinished hides the loading layout and makes the WebView visible.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirovik.framework.R;

public class ZKZW_TZSPFragment extends CommonNetWorkFragment {

	private WebView webView;
	@Override
	public String getMenuId() {
		
		return "218";
	}

	/**
	 * 页面地址
	 */
	protected String getUrl() {
		// initView loads this address; it is protected, so a subclass can supply another.
		return "http://services.portal.example/portal/investApproval/qyInvestIndex.seam";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.zk_network, container, false);
	}

	@Override
	public int getCurrentPage() {
	
		return 0;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}
	
	private void initView(){
		
		mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
		mLoadingLayout = getView().findViewById(R.id.loading_layout);
		showLoading();
		webView = (WebView) getView().findViewById(R.id.pyzw_network);
		WebSettings settings = webView.getSettings();
		webView.loadUrl(getUrl());
		webView.getSettings().setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Every link is loaded in this WebView rather than handed to another app, and each
		// finished page, not only the first, hides the loading layout.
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
		webView.requestFocus();
	}
}

/*
 * Shows a server-built comment page in a WebView for the uid passed in the intent, with a back
 * button that finishes the screen.
 */
package com.prirovik.framework.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.prirovik.framework.R;
import com.prirovik.framework.common.CommonUrlParams;

/**
 * 我的评论：服务器按 uid 生成的评论页
 */
public class CommentXmlActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_xml);
		findViewById(R.id.left_returnBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A missing uid extra gives 0, which is still sent as uid=0.
		int uid = getIntent().getIntExtra("uid", 0);
		((WebView) findViewById(R.id.webView)).loadUrl(CommonUrlParams.SERVER_URL + "/xhcb/commentXml.jsp?uid=" + uid);
	}
}

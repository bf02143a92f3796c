/*
 * Shows the image URLs passed under KEY_PHOTOS as full-screen pages, one fit-centered ImageView
 * per URL in list order, handed to MyViewPagerAdapter, with a back button that finishes the
 * screen.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.MyViewPagerAdapter;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看图片，左右滑动翻页；图片地址由 "photos" 传入
 */
public class ViewPagerActivity extends Activity {
	public static final String KEY_PHOTOS = "photos";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_pager);
		findViewById(R.id.left_returnBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<View> pages = new ArrayList<View>();
		// The caller must put this list, since a missing extra leaves null for the loop below; an
		// empty list gives a pager with no pages.
		ArrayList<String> photos = getIntent().getStringArrayListExtra(KEY_PHOTOS);
		for (String url : photos) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Images are loaded only on Wi-Fi, as everywhere in the app.
			if (NetWorkUtil.isNetWiFi(this)) {
				ImageWorkerManager.getInstance(this).loadImage(url, imageView);
			}
			// A page is added even when nothing loads, so page indexes always match the URL list.
			pages.add(imageView);
		}
		((ViewPager) findViewById(R.id.view_pager)).setAdapter(new MyViewPagerAdapter(pages));
	}
}

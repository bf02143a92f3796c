/*
 * Builds a new ImageView for each page over a list of picture-set items, and reports a tap on a
 * page back to the listener with that page's item.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirovik.framework.bean.TuzuContent.TuzuItem;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.List;

/**
 * 图组的图片页；点击图片交给 OnClickListener
 */
public class TuzuPagerAdapter extends PagerAdapter {
	private final Context mContext;
	private final List<TuzuItem> mItems;
	private final OnClickListener listener;

	public TuzuPagerAdapter(Context context, List<TuzuItem> items, OnClickListener listener) {
		mContext = context;
		mItems = items;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// the whole match.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		final TuzuItem item = mItems.get(position);
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The item is captured per page, so each tap reports the picture of the page that
				// was tapped.
				listener.onImageClick(item);
			}
		});
		// Images are loaded only on Wi-Fi, as in the other pagers.
		if (NetWorkUtil.isNetWiFi(mContext)) {
			// Only the first entry of the item's url array is loaded.
			ImageWorkerManager.getInstance(mContext).loadImage(item.getUrl()[0], imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the ViewPager drop and rebuild every page on notifyDataSetChanged,
		// so a changed item list is always redrawn.
		return POSITION_NONE;
	}

	public interface OnClickListener {
		void onImageClick(TuzuItem item);
	}
}

/*
 * Supplies ViewPager pages for a list of news items. Each page inflates a header view with the
 * title, a play icon for video items, and the first home image. Images load through the shared
 * Volley ImageLoader, and only on Wi-Fi. The page view itself is the key object, so
 * instantiateItem, isViewFromObject and destroyItem agree on it. A tap on any page is forwarded to
 * the supplied OnClickListener with that page's News item.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	private List<News> mNews;
	private Context mContext;
	
	/**
	 * Receives every page tap; it is used without a null check, so callers must pass one.
	 */
	private OnClickListener listener;
	public ViewPagerAdapter(Context context,List<News> news,OnClickListener onClickListener) {
		mContext = context;
		mNews = news;
		listener = onClickListener;
	}
	
	/**
	 * 载入图片
	 * @param url
	 * @param imageView
	 */
	private void loadImage(final String url , final ImageView imageView) {
		// Volley can call onResponse first with a null bitmap when the image is not cached. That
		// case shows the transparent background until a later call delivers the bitmap.
		ImageWorkerManager.getInstance(mContext).getImageLoader().get(
				url,new ImageLoader.ImageListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						// An empty URL counts as "no image", so it shows the transparent
						// background rather than the error image.
						if("".equals(url)){
							imageView.setImageResource(R.drawable.bg_transparent);
						}else{
							imageView.setImageResource(R.drawable.image_loading_error);
						}
						
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						imageView.setLayoutParams(layoutParams);
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer response,
							boolean isImmediate) {
						RelativeLayout.LayoutParams layoutParams;
						if (response.getBitmap() != null) {
							imageView.setImageBitmap(response.getBitmap());
							// A loaded bitmap fills the parent so CENTER_CROP can crop it.
							// Placeholders are wrapped to their own size.
							layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						} else {
							imageView.setImageResource(R.drawable.bg_transparent);
							layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						}
						imageView.setLayoutParams(layoutParams);
					}
				});
	}
	
	@Override
	public int getCount() {
		// One page per news item; an empty list gives zero pages.
		return mNews.size() > 0 ? mNews.size() :  0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the inflated view itself as the page key, so identity comparison
		// is enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The modulo keeps the index within the list; with getCount equal to the list size it
		// returns the same position.
		final News news = mNews.get(position % mNews.size());
		Context context = container.getContext();
		View view = LayoutInflater.from(context).inflate(R.layout.news_listview_header_image, null);
		
		ImageView videoPlayIcon = (ImageView)view.findViewById(R.id.home_head_vedio_play);
		// type 4 is a video news item
		if(news.getType() == 4){
			videoPlayIcon.setVisibility(View.VISIBLE);
		}

		assert view != null;
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				listener.onImageClick(news);
			}
		});
		
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(news.getTitle());
		ImageView imageView = (ImageView) view.findViewById(R.id.home_head_viewpager_image);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP); 
		// Off Wi-Fi, no image request is made and the ImageView keeps whatever its layout defines.
		if (NetWorkUtil.isNetWiFi(context)) {
			// Only the first element of the home image array is shown.
			loadImage(news.getHomeImg()[0], imageView);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The key object is the page view, so it can be removed directly.
		container.removeView((View)object);
	}
	
	public interface OnClickListener{
		void onImageClick(News news);
	}
}

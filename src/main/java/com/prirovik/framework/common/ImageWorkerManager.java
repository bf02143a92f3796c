/*
 * A singleton that loads images over the network into ImageViews through a Volley ImageLoader. The
 * loader is backed by an ImageCache with a disk path from FileManager and a memory share of 0.2,
 * and it uses the request queue held by Downloader. Callers use getInstance and then loadImage.
 * The plain form shows a transparent drawable while loading and on error. The other form also
 * resizes the view through RelativeLayout parameters. release flushes and closes the cache and
 * drops the singleton, so the next getInstance builds a new loader and cache.
 */
package com.prirovik.framework.common;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.android.volley.plus.ImageCache;
import com.android.volley.plus.TransitionImageListener;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.util.FileManager;

public class ImageWorkerManager {

	private static ImageWorkerManager instance;
	private ImageLoader mImageLoader;
	private static ImageCache imageCache;

	private ImageWorkerManager(Context context) {
		init(context);
	}

	public static synchronized ImageWorkerManager getInstance(Context context) {

		if (instance == null) {
			instance = new ImageWorkerManager(context);
		}
		return instance;
	}

	/**
	 * The same transparent drawable serves as both placeholder and error image.
	 */
	public static ImageLoader.ImageListener getDefaultListener(ImageView imageView) {

		return TransitionImageListener.obtain(imageView, R.drawable.bg_transparent, R.drawable.bg_transparent);
	}

	public void loadImage(String url, ImageView imageView) {
		getImageLoader().get(url, getDefaultListener(imageView));
	}

	public void loadImage(String url, final ImageView imageView, boolean diy) {
		// Sized by result: a loaded bitmap fills its parent, while an error or empty result
		// shrinks the view to wrap its transparent content.
		getImageLoader().get(url, new ImageLoader.ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				imageView.setImageResource(R.drawable.bg_transparent);
				RelativeLayout.LayoutParams params = null;
				try {
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					imageView.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				RelativeLayout.LayoutParams params = null;
				// The bitmap can be null, as in Volley's first immediate callback before a
				// download ends. It then gets the same look as an error.
				if (response.getBitmap() != null) {
					imageView.setImageBitmap(response.getBitmap());
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT);
				} else {
					imageView.setImageResource(R.drawable.bg_transparent);
					params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
				}

				try {
					imageView.setLayoutParams(params);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void init(Context context) {

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context, FileManager.CACHE_IMAGE_PATH);
		cacheParams.setMemCacheSizePercent(context, 0.2f);
		imageCache = new ImageCache(cacheParams);
		mImageLoader = new ImageLoader(Downloader.getInstance(context).getRequestQueue(), imageCache);
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	/**
	 * A second release does nothing, because the cache is already null. Any instance kept from
	 * before returns a null loader, so callers should fetch it again through getInstance.
	 */
	public void release() {
		if (imageCache != null) {
			imageCache.flush();
			imageCache.close();
			imageCache = null;
			mImageLoader = null;
			instance = null;
		}
	}

}

// Stand-in for volley-plus's ImageCache: the bitmap cache behind the app's volley ImageLoader.
// Written from common/ImageWorkerManager. Memory only (an LruCache sized as a share of the heap);
// the disk cache directory is accepted but not used: nothing is written to disk.
package com.android.volley.plus;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class ImageCache implements ImageLoader.ImageCache {

	/** Settings for an ImageCache. */
	public static class ImageCacheParams {
		/** Memory cache size in kilobytes; by default 1/8 of the heap. */
		private int memCacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);

		public ImageCacheParams(Context context, String diskCacheDir) {
		}

		/** Sizes the memory cache as a share of the heap; percent must be in (0, 1]. */
		public void setMemCacheSizePercent(Context context, float percent) {
			if (percent <= 0f || percent > 1f) {
				throw new IllegalArgumentException("percent must be in (0, 1]: " + percent);
			}
			memCacheSizeKb = Math.max(1, Math.round(percent * Runtime.getRuntime().maxMemory() / 1024));
		}
	}

	private LruCache<String, Bitmap> mMemoryCache;

	public ImageCache(ImageCacheParams params) {
		mMemoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return Math.max(1, bitmap.getByteCount() / 1024);
			}
		};
	}

	@Override
	public synchronized Bitmap getBitmap(String url) {
		if (mMemoryCache == null || url == null) {
			return null;
		}
		return mMemoryCache.get(url);
	}

	@Override
	public synchronized void putBitmap(String url, Bitmap bitmap) {
		if (mMemoryCache == null || url == null || bitmap == null) {
			return;
		}
		mMemoryCache.put(url, bitmap);
	}

	/** Nothing to write: this cache holds no disk state. */
	public void flush() {
	}

	/** Empties the cache; afterwards it stores and returns nothing. */
	public synchronized void close() {
		if (mMemoryCache != null) {
			mMemoryCache.evictAll();
			mMemoryCache = null;
		}
	}
}

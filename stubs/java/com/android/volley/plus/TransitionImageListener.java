// Stand-in for volley-plus's TransitionImageListener: an ImageLoader.ImageListener that fills an
// ImageView. Written from common/ImageWorkerManager. It sets the bitmap directly (no fade-in).
package com.android.volley.plus;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class TransitionImageListener implements ImageLoader.ImageListener {

	private final ImageView mImageView;
	private final int mDefaultResId;
	private final int mErrorResId;

	private TransitionImageListener(ImageView imageView, int defaultResId, int errorResId) {
		mImageView = imageView;
		mDefaultResId = defaultResId;
		mErrorResId = errorResId;
	}

	/** A listener for imageView; a resource id of 0 means "leave the view as it is". */
	public static TransitionImageListener obtain(ImageView imageView, int defaultResId, int errorResId) {
		return new TransitionImageListener(imageView, defaultResId, errorResId);
	}

	/** Shows the bitmap when there is one, otherwise (still loading) the default image. */
	@Override
	public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
		if (mImageView == null) {
			return;
		}
		if (response != null && response.getBitmap() != null) {
			mImageView.setImageBitmap(response.getBitmap());
		} else if (mDefaultResId != 0) {
			mImageView.setImageResource(mDefaultResId);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (mImageView != null && mErrorResId != 0) {
			mImageView.setImageResource(mErrorResId);
		}
	}
}

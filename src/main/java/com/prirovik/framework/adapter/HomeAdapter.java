/*
 * Builds home-feed rows from a list of HomeDataFormat entries. getItemViewType returns each
 * entry's position type, and getView uses that value to pick one of five builders: a banner, a
 * single focus image, a one-to-three-photo row, an image-and-text row or a video row. Each builder
 * inflates a new layout, binds the News title where the layout has one and, only when NetWorkUtil
 * reports Wi-Fi, requests home-image URLs through the ImageLoader from ImageWorkerManager.
 * Anonymous listeners set each bitmap when it arrives. Holders are attached as view tags, but
 * getView does not read them back.
 */
package com.prirovik.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.HomeDataFormat;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.List;

public class HomeAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * May be null; getCount then reports 0, while getItem and getItemViewType assume a non-null
	 * list and an in-range position.
	 */
	private List<HomeDataFormat> mData;
	final int TYPE_SINGLE_PICS = 0;
	final int TYPE_MULTI_PICS = 1;
	final int TYPE_PIC_TXT = 2;
	final int TYPE_TXT_PIC = 3;

	private ImageLoader imageloader;
	LayoutInflater inflater;

	public HomeAdapter(Context context, List<HomeDataFormat> list) {
		mContext = context;
		inflater = LayoutInflater.from(mContext);
		mData = list;
		imageloader = ImageWorkerManager.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		HomeDataFormat news = mData.get(position);
		// The raw position type from the data becomes the view type, and getView switches on the
		// same value.
		return news.getPositionType();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Integer type = getItemViewType(position);

		News currentNews = mData.get(position).getNews();
		if (!TextUtils.isEmpty(String.valueOf(currentNews.getId()))) {
			// Types 1 to 9 are handled; for any other value nothing is built and the recycled view
			// is returned as it was passed in.
			switch (type) {
			case 1: // 首页标题下面大图
				convertView = addBanner(currentNews, convertView, parent);
				break;
			case 2: // 焦点图 摄影 专题
			case 4:
			case 6:
			case 8:
				convertView = addSpecialFocus(currentNews, convertView, parent,
						type);
				break;
			case 3: // 专题 摄影
				convertView = addSpecialHead(currentNews, convertView, parent);
				break;
			case 5: // 本地资讯（图+文）
			case 9: // 本地滚动图资讯
				convertView = addHotHead(currentNews, convertView, parent);
				break;
			case 7: // 视频
				convertView = addVideoHead(currentNews, convertView, parent);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Holder for the single-image, multi-photo and video rows; slots the chosen layout does not
	 * have stay null.
	 */
	class ViewHolder {
		private Integer id;
		private TextView title;
		private ImageView imageView1;
		private ImageView imageView2;
		private ImageView imageView3;
	}

	class ViewBanner {
		private Integer id;
		private ImageView imgBanner;
	}

	class ViewImageTextHolder {
		private Integer id;
		private ImageView imageView1;
		private TextView title;
	}

	/**
	 * Ignores a null view, so callers may hide image slots that the current holder never bound.
	 */
	private void setImageVisibility(int visibility, ImageView image) {
		if (image != null) {
			image.setVisibility(visibility);
		}
	}

	/**
	 * add banner
	 */
	public View addBanner(News currentNews, View convertView, ViewGroup parent) {
		// Every builder makes a new holder and inflates a new layout rather than reusing
		// convertView, so each image listener writes only to the view it was created for.
		final ViewBanner viewBanner = new ViewBanner();
		viewBanner.id = currentNews.getId();
		View banner = inflater.inflate(R.layout.common_home_banner, null);

		viewBanner.imgBanner = (ImageView) banner
				.findViewById(R.id.main_page_banner);

		banner.setTag(viewBanner);

		String[] imageUrls = currentNews.getHomeImg();
		// The banner image is requested only when there is exactly one URL; with none or several,
		// no request is made and the layout's default image stays.
		if (imageUrls.length == 1) {
			viewBanner.imgBanner.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWiFi(mContext)) {
				// Volley's ImageLoader may call onResponse first with no bitmap and again once the
				// image arrives, so only a non-null bitmap is applied; errors leave the image
				// untouched.
				ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewBanner.imgBanner.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				// Home-image URLs are passed to the loader as they are, with no server prefix
				// added.
				imageloader.get(imageUrls[0], listener);
			}
		}
		return banner;
	}

	/**
	 * add 焦点图 摄影 专题
	 */
	public View addSpecialFocus(News currentNews, View convertView,
			ViewGroup parent, Integer type) {
		// The holder is final so the anonymous listener below can write the bitmap into it after
		// this method returns.
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.id = currentNews.getId();
		View photoTextView;
		// The layout is chosen from the news item's own type: 4 selects the video variant,
		// anything else the single-image layout.
		if (currentNews.getType() == 4) { // 视频 专题
			photoTextView = inflater.inflate(
					R.layout.common_home_singlevideoimage, null);
		} else {
			photoTextView = inflater.inflate(R.layout.common_home_singleimage,
					null);
		}
		LinearLayout imageLayout = (LinearLayout) photoTextView
				.findViewById(R.id.common_home_simage);
		// New parameters replace those from the layout file, filling the parent with a 30-pixel
		// top margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layoutParams.setMargins(0, 30, 0, 0);
		imageLayout.setLayoutParams(layoutParams);

		viewHolder.title = (TextView) photoTextView
				.findViewById(R.id.main_page_toptitle);
		viewHolder.imageView1 = (ImageView) photoTextView
				.findViewById(R.id.main_page_top);

		photoTextView.setTag(viewHolder);

		viewHolder.title.setText(currentNews.getTitle());
		String[] imageUrls = currentNews.getHomeImg();
		// Only the first URL is loaded, even when several are present; with an empty array the
		// image is neither shown nor requested.
		if (imageUrls.length >= 1) {
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWiFi(mContext)) {
				ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewHolder.imageView1.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				imageloader.get(imageUrls[0], listener);
			}

		} else {
			setImageVisibility(View.GONE, viewHolder.imageView2);
			setImageVisibility(View.GONE, viewHolder.imageView3);
		}
		return photoTextView;
	}

	/**
	 * add 专题 摄影
	 */
	public View addSpecialHead(News currentNews, View convertView,
			ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.id = currentNews.getId();
		View photoTextView = inflater.inflate(
				R.layout.home_listview_item_photoes_type, null);

		viewHolder.title = (TextView) photoTextView
				.findViewById(R.id.photos_type_title);
		viewHolder.imageView1 = (ImageView) photoTextView
				.findViewById(R.id.photos_type_image1);
		viewHolder.imageView2 = (ImageView) photoTextView
				.findViewById(R.id.photos_type_image2);
		viewHolder.imageView3 = (ImageView) photoTextView
				.findViewById(R.id.photos_type_image3);
		photoTextView.setTag(viewHolder);

		viewHolder.title.setText(currentNews.getTitle());
		String[] imageUrls = currentNews.getHomeImg();
		// The three checks below run in turn. With one URL, image 1 shows and images 2 and 3 are
		// hidden; with two, the first check hides 2 and 3 and the second shows 1 and 2; with three
		// or more, the first two checks hide 2 and 3 and the third shows all three, loading only
		// the first three URLs. With none, 2 and 3 are hidden and nothing is requested.
		if (imageUrls.length == 1) {
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWiFi(mContext)) {
				ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewHolder.imageView1.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				imageloader.get(imageUrls[0], listener);
			}

		} else {
			setImageVisibility(View.GONE, viewHolder.imageView2);
			setImageVisibility(View.GONE, viewHolder.imageView3);
		}

		if (imageUrls.length == 2) {
			setImageVisibility(View.VISIBLE, viewHolder.imageView1);
			setImageVisibility(View.VISIBLE, viewHolder.imageView2);
			// Each slot gets its own listener, so every bitmap lands in the image view matching
			// its URL index.
			if (NetWorkUtil.isNetWiFi(mContext)) {
				ImageLoader.ImageListener listenerImage1 = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewHolder.imageView1.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				ImageLoader.ImageListener listenerImage2 = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewHolder.imageView2.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				// Both requests start together; the two images may arrive in either order.
				imageloader.get(imageUrls[0], listenerImage1);
				imageloader.get(imageUrls[1], listenerImage2);
			}

		} else {
			setImageVisibility(View.GONE, viewHolder.imageView3);
		}

		if (imageUrls.length >= 3) {
			setImageVisibility(View.VISIBLE, viewHolder.imageView1);
			setImageVisibility(View.VISIBLE, viewHolder.imageView2);
			setImageVisibility(View.VISIBLE, viewHolder.imageView3);
			if (NetWorkUtil.isNetWiFi(mContext)) {
				ImageLoader.ImageListener listenerImage1 = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewHolder.imageView1.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				ImageLoader.ImageListener listenerImage2 = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewHolder.imageView2.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				ImageLoader.ImageListener listenerImage3 = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewHolder.imageView3.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				imageloader.get(imageUrls[0], listenerImage1);
				imageloader.get(imageUrls[1], listenerImage2);
				imageloader.get(imageUrls[2], listenerImage3);
			}
		}

		return photoTextView;
	}

	/**
	 * add 本地资讯（图+文）
	 */
	public View addHotHead(News currentNews, View convertView, ViewGroup parent) {
		final ViewImageTextHolder viewHolder = new ViewImageTextHolder();
		viewHolder.id = currentNews.getId();
		View imageTextView = inflater.inflate(
				R.layout.home_listview_item_phototext_type, null);

		viewHolder.title = (TextView) imageTextView
				.findViewById(R.id.phototext_type_right_title_text);
		viewHolder.imageView1 = (ImageView) imageTextView
				.findViewById(R.id.phototext_type_leftImage);

		imageTextView.setTag(viewHolder);

		// Requires at least one entry in the home-image array, since index 0 is read before any
		// check; an empty string skips the request.
		String imageUrl = currentNews.getHomeImg()[0];
		if (!TextUtils.isEmpty(imageUrl)) {
			if (NetWorkUtil.isNetWiFi(mContext)) {
				ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}

					@Override
					public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
						if (imageContainer != null) {
							if (imageContainer.getBitmap() != null) {
								viewHolder.imageView1.setImageBitmap(imageContainer
										.getBitmap());
							}
						}
					}
				};
				imageloader.get(imageUrl, listener);
			}
		}
		viewHolder.title.setText(currentNews.getTitle());
		return imageTextView;
	}

	/**
	 * add 视频
	 */
	public View addVideoHead(News currentNews, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.id = currentNews.getId();

		setImageVisibility(View.GONE, viewHolder.imageView2);
		setImageVisibility(View.GONE, viewHolder.imageView3);

		View videoView = inflater.inflate(R.layout.common_home_videoitem, null);
		viewHolder.title = (TextView) videoView
				.findViewById(R.id.main_page_videotitle);
		viewHolder.imageView1 = (ImageView) videoView
				.findViewById(R.id.main_page_videoimage);
		videoView.setTag(viewHolder);
		// Index 0 is read with no length or emptiness check, so the array must have at least one
		// entry; on Wi-Fi the URL is requested as it is.
		String imageUrl = currentNews.getHomeImg()[0];
		if (NetWorkUtil.isNetWiFi(mContext)) {
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
					if (imageContainer != null) {
						if (imageContainer.getBitmap() != null) {
							viewHolder.imageView1.setImageBitmap(imageContainer
									.getBitmap());
						}
					}
				}
			};
			imageloader.get(imageUrl, listener);
		}
		viewHolder.title.setText(currentNews.getTitle());
		return videoView;
	}

}

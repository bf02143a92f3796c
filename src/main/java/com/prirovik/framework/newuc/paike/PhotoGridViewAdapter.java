/*
 * Grid adapter that shows each photo path as a 60dp thumbnail, followed by one add cell. Decoded
 * bitmaps are cached by path. The delete badge edits the caller's list in place. In tag 1 mode a
 * non-empty list shows only its first image, with no add cell. Every notifyDataSetChanged first
 * resizes the GridView width to the photo count, so callers that change the list must call it.
 */
package com.prirovik.framework.newuc.paike;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.prirovik.framework.R;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.LayoutUtil;
import com.prirovik.framework.util.StringUtil;
import com.prirovik.framework.util.ViewMappingUtil;

import java.util.HashMap;
import java.util.List;

public class PhotoGridViewAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mFileItems;
	private GridView mGridView;
	/**
	 * Entries are keyed by path and never removed, so a path added again later reuses its first
	 * decoded bitmap.
	 */
	private HashMap<String, Bitmap> bitmapHash = new HashMap<String, Bitmap>();
	/**
	 * Value 1 selects single-image mode. Deleting in that mode clears the list and switches back
	 * to 0.
	 */
	private int tag;

	public PhotoGridViewAdapter(Context context, GridView gridView, List<String> items) {
		mContext = context;
		mGridView = gridView;
		mFileItems = items;
	}
	
	public PhotoGridViewAdapter(Context context, GridView gridView, List<String> items,int tag) {
		mContext = context;
		mGridView = gridView;
		mFileItems = items;
		this.tag = tag;
	}

	
	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	@Override
	public int getCount() {
		// For example: tag 1 with one path gives 1 cell and no add cell; tag 1 with an empty list
		// gives 1 (the add cell); tag 0 with 3 paths gives 4.
		if(tag == 1 && mFileItems.size() != 0){
			return mFileItems.size();
		}
		return mFileItems.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns no item; callers use the position to index their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a holder tag is inflated again, so the holder cast below always
		// has a mapped holder.
		if (convertView == null || convertView.getTag() == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_photo_gallery_item, null);
			holder = new ViewHolder();
			ViewMappingUtil.mapView(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(tag == 1){
			// In tag 1 mode only the first cell shows an image; with an empty list position 0 is
			// the add cell.
			if (position < 1 && position < mFileItems.size() && !StringUtil.isNullOrEmpty(mFileItems.get(position))) {
				String filePath = mFileItems.get(0);
				if (!bitmapHash.containsKey(filePath)) {
					Bitmap bitmap = ImageUtil.getBitmap(filePath, LayoutUtil.GetPixelByDIP(mContext, 60),
							LayoutUtil.GetPixelByDIP(mContext, 60));
					holder.imageView.setImageBitmap(bitmap);
					bitmapHash.put(filePath, bitmap);
				} else {
					holder.imageView.setImageBitmap(bitmapHash.get(filePath));
				}
				holder.deleteImageView.setVisibility(View.VISIBLE);
			} else {
				holder.deleteImageView.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.forum_default_gallery_item);
			}
		}else{
			// Positions past the list, and empty paths, show the default drawable and hide the
			// badge. This is how the trailing add cell is drawn.
			if (position < mFileItems.size() && !StringUtil.isNullOrEmpty(mFileItems.get(position))) {
				String filePath = mFileItems.get(position);
				if (!bitmapHash.containsKey(filePath)) {
					Bitmap bitmap = ImageUtil.getBitmap(filePath, LayoutUtil.GetPixelByDIP(mContext, 60),
							LayoutUtil.GetPixelByDIP(mContext, 60));
					holder.imageView.setImageBitmap(bitmap);
					bitmapHash.put(filePath, bitmap);
				} else {
					holder.imageView.setImageBitmap(bitmapHash.get(filePath));
				}
				holder.deleteImageView.setVisibility(View.VISIBLE);
			} else {
				holder.deleteImageView.setVisibility(View.GONE);
				holder.imageView.setImageResource(R.drawable.forum_default_gallery_item);
			}
		}


		// The listener is set on every bind so it captures this cell's current position. In tag 1
		// mode it clears the whole list instead of removing one entry.
		holder.deleteImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tag == 1){
					mFileItems.clear();
					tag = 0;
					PhotoGridViewAdapter.this.notifyDataSetChanged();
				}else{
					mFileItems.remove(position);
					PhotoGridViewAdapter.this.notifyDataSetChanged();
				}
			}
		});
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// The width is updated before the base notify, so the grid already has its new size when
		// it redraws.
		updateGridViewWidth();
		super.notifyDataSetChanged();
	}

	/**
	 * 更新列表显示的大小
	 */
	private void updateGridViewWidth() {
		// Width is (n+1)×80dp plus n×5dp, for n photos and one add cell. For example, 3 photos
		// give 4×80 + 3×5 = 335dp, converted to pixels.
		android.view.ViewGroup.LayoutParams params = mGridView.getLayoutParams();

		// 80dp : 图片和删除按钮的大小；5dp：图片之间的间距
		params.width = (mFileItems.size() + 1) * LayoutUtil.GetPixelByDIP(mContext, 80) + mFileItems.size()
				* LayoutUtil.GetPixelByDIP(mContext, 5);  // 留出图片的边框距离(5dp)
		Log.d("testWidth", "**** width =" + params.width);

		mGridView.setLayoutParams(params);

	}

	/**
	 * Fields are filled from their ViewMapping ids by ViewMappingUtil.mapView in getView.
	 */
	class ViewHolder {
		@ViewMapping(id = R.id.forum_photo_img)
		private ImageView imageView;
		@ViewMapping(id = R.id.forum_photo_delete)
		private ImageView deleteImageView;
	}

}

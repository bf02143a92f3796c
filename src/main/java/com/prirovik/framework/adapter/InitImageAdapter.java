/*
 * Backs a list with ImgDto items, showing each item's description as plain text. getView builds a
 * TextView in code, without inflating a layout, and reuses it through a CacheView tag.
 */
package com.prirovik.framework.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirovik.framework.dto.ImgDto;

import java.util.List;

/**
 * Adapter over ImgDto items, one text row per item.
 */
public class InitImageAdapter extends BaseAdapter {
	private List<ImgDto> list;
	private Context mContext;
	LayoutInflater inflater;

	public InitImageAdapter(Context context, List<ImgDto> list) {
		this.list = list;
		this.mContext = context;
		inflater = LayoutInflater.from(context);
		// This and each adapter callback below write a line to the error log under the DEBUG tag.
		Log.e("DEBUG", "InitImageAdapter");
	}

	@Override
	public int getCount() {
		Log.e("DEBUG", "getCount");
		// Assumes a non-null list; there is no null check before size.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		Log.e("DEBUG", "getItem");
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		Log.e("DEBUG", "getItemId");
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is a TextView showing the item's description, kept in a CacheView.
		CacheView holder;
		if (convertView == null) {
			holder = new CacheView();
			holder.textView = new TextView(mContext);
			// The TextView is the whole row, so the holder's view and convertView are the same
			// object.
			convertView = holder.textView;
			convertView.setTag(holder);
		} else {
			holder = (CacheView) convertView.getTag();
		}
		holder.textView.setText(list.get(position).getDes());
		return convertView;
	}

	private static class CacheView {
		TextView textView;
	}

}

/*
 * Adapts a list of PaikeItem objects into rows for a list view. getView reuses a recycled row or
 * inflates paike_item, fills in the title and cover, and tags the row with its item so a click
 * handler can read the item back from the view. The list is held by reference, so callers change
 * it and then notify the adapter.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.PaikeItem;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.List;

/**
 * 播客视频列表：封面加标题，每行以其 PaikeItem 为 tag
 */
public class VideoAdapter extends BaseAdapter {
	private final Context context;
	private final List<PaikeItem> items;

	public VideoAdapter(Context context, List<PaikeItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id stays stable only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaikeItem item = items.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.paike_item, parent, false);
		}
		ImageView cover = (ImageView) convertView.findViewById(R.id.photoImageview);
		((TextView) convertView.findViewById(R.id.titleTextView)).setText(item.getTitle());
		// Reset first, so a recycled row never keeps the previous item's cover while loading or
		// when no load starts.
		cover.setImageResource(R.drawable.bg_transparent);
		// Images are loaded only on Wi-Fi, as in the other lists.
		if (NetWorkUtil.isNetWiFi(context)) {
			ImageWorkerManager.getInstance(context).loadImage(item.getPicUrl(), cover);
		}
		convertView.setTag(item);
		return convertView;
	}
}

/*
 * Feeds a list view with rows built from a LinkedList of News items, each row showing a title, a
 * photo sized for two columns and a marker shown only for items of type 4. Rows are recycled
 * through a ViewHolder stored under the key_tag tag, and photos arrive later through the Volley
 * ImageLoader taken from ImageWorkerManager. The add and remove methods change the list the
 * adapter was built with and do not call notifyDataSetChanged, so callers must do that for the
 * view to pick up the change.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.util.LayoutUtil;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.LinkedList;
import java.util.List;

public class XListViewAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's list and this adapter see the same changes; getCount and
	 * getView read it directly.
	 */
	private LinkedList<News> newsItems;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Keeps the three child views of an inflated row so a recycled row skips findViewById.
	 */
	static class ViewHolder{
		ImageView photoImageView;
		TextView titleTextView;
		ImageView videoImageView;
	}
	
	private Context context;
	/**
	 * Window width in pixels, read only when a row is first inflated to size its photo.
	 */
	private int winWidth;
	public XListViewAdapter(LinkedList<News> items ,Context context,int winWidth) {
		newsItems = items;
		this.context=context;
		this.winWidth=winWidth;
		inflater=LayoutInflater.from(context);
		imageLoader=ImageWorkerManager.getInstance(context).getImageLoader();
	}
	@Override
	public int getCount() {
		return newsItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final News item=newsItems.get(position);
		ViewHolder holder;
		
		if(convertView==null){
			convertView=inflater.inflate(R.layout.paike_item, null);
			holder=new ViewHolder();
			holder.photoImageView=(ImageView) convertView.findViewById(R.id.photoImageview);
			holder.titleTextView=(TextView) convertView.findViewById(R.id.titleTextView);
			holder.videoImageView=(ImageView) convertView.findViewById(R.id.videoImageview);
			// Stored under key_tag because the row's plain tag is overwritten with the News item
			// below; the getTag(R.id.key_tag) lookup on reuse depends on this.
			convertView.setTag(R.id.key_tag, holder);
			// two columns with 30dp of margins in total, 5:3 image ratio
			int imageWidth=(winWidth-LayoutUtil.GetPixelByDIP(context, 30))/2;
			// Example: with winWidth 1080 and 30dp at 90px, imageWidth = (1080-90)/2 = 495 and imageHeight = 495*3/5
			// = 297.
			int imageHeight=imageWidth*3/5;
			// Layout params are set only on inflation; recycled rows keep the size they got then.
			RelativeLayout.LayoutParams layoutParam=new RelativeLayout.LayoutParams(imageWidth, imageHeight);
			holder.photoImageView.setLayoutParams(layoutParam);
		}else{
			holder=(ViewHolder) convertView.getTag(R.id.key_tag);
		}
		// Set on every bind, since a recycled row may still show the marker from an earlier item.
		holder.videoImageView.setVisibility(item.getType()==4 ? ImageView.VISIBLE : ImageView.GONE);
		convertView.setTag(item);
		holder.titleTextView.setText(item.getTitle());
		// A recycled row shows the placeholder again, and its image view is tagged with the item so
		// a late answer for an earlier item is dropped.
		holder.photoImageView.setImageResource(R.drawable.img_bg_small);
		holder.photoImageView.setTag(item);
		// Images are requested only on Wi-Fi. getHomeImg() gives full URLs, and the first is used.
		if(NetWorkUtil.isNetWiFi(context)){
			imageLoader.get(item.getHomeImg()[0], new ImageLoader.ImageListener() {
				
				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
					// Volley first calls back with a null bitmap when the image is not cached;
					// that call is skipped and the placeholder stays until the network answer
					// arrives.
					if(imageContainer!=null&&imageContainer.getBitmap() != null&&holder.photoImageView.getTag()==item){
						holder.photoImageView.setImageBitmap(imageContainer.getBitmap());		
					}
				}
				
				// Errors leave the placeholder in place.
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
		}
		return convertView;
	}
	public void addItemLast(List<News> datas) {
		// Appends at the end of the shared list; new rows appear once the view is told the data
		// changed.
		newsItems.addAll(datas);
	}
	
	public void addItemTop(List<News> datas) {
		
		newsItems.addAll(datas);
	}
	
	public void removeData(){
		// Empties the shared list, so getCount returns 0 afterwards.
		newsItems.clear();
	}
}

/*
 * Backs a list of news rows that each show a title and up to three thumbnails, and opens a detail
 * screen when a row is tapped. getView reuses inflated rows through a holder kept in the row's
 * plain tag. It resets the three image views, sets their visibility from the number of image URLs,
 * and on Wi-Fi asks the Volley ImageLoader for each shown image. The row's News is stored under
 * the key_tag tag, and the adapter itself is every row's click listener, so onClick reads that tag
 * to choose which activity to start.
 */
package com.prirovik.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.newuc.CommonInformationActivity;
import com.prirovik.framework.newuc.TuzuDetailActivity;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.List;

public class PicGroupsAdapter extends BaseAdapter implements View.OnClickListener{

	/**
	 * Stored as passed in; a null list makes getCount return 0, so getView is never asked for a
	 * row.
	 */
	private List<News> newsList;
	/**
	 * Used both for the Wi-Fi check before each image request and to start detail activities in
	 * onClick.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Taken once from ImageWorkerManager in the constructor and reused for every image request of
	 * every row.
	 */
	private ImageLoader imageloader;
	
	public PicGroupsAdapter(Context mContext,List<News> newsList){
		this.context = mContext;
		this.newsList = newsList;
		inflater = LayoutInflater.from(mContext);
		imageloader = ImageWorkerManager.getInstance(mContext).getImageLoader();
	}

	@Override
	public int getCount() {
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the News at it; code that needs the item reads
		// it from the row's key_tag tag instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Read before the recycling check so the title, the image URLs and the tag comparisons in
		// the callbacks all refer to this position's item.
		News currentNews = newsList.get(position);
		Common4TypesItemAdapter.PhotosTypeViewHolder viewHolder = null;
		// A new row is inflated and its four child views are looked up once; a recycled row
		// carries its holder in its plain tag, which is why the News goes under a separate key.
		if(convertView == null){
			viewHolder = new Common4TypesItemAdapter.PhotosTypeViewHolder();
			
			convertView = inflater.inflate(R.layout.common_listview_item_photoes_type, null);
			viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.photos_type_title);
			viewHolder.imageView1 = (ImageView)convertView.findViewById(R.id.photos_type_image1);
			viewHolder.imageView2 = (ImageView)convertView.findViewById(R.id.photos_type_image2);
			viewHolder.imageView3 = (ImageView)convertView.findViewById(R.id.photos_type_image3);
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (Common4TypesItemAdapter.PhotosTypeViewHolder)convertView.getTag();
		}
		viewHolder.titleTextView.setText(currentNews.getTitle());
		// Must be non-null, because its length is read below without a check.
		final String [] imageUrls = currentNews.getHomeImg();
		// The three length checks run in sequence and each else hides views for the next case: one
		// URL hides views 2 and 3, two URLs hide view 3. Zero URLs hides 2 and 3 but leaves view 1
		// in whatever state a recycled row had. Old bitmaps are cleared, and view 1 is tagged with
		// the item so a late answer for an earlier item is dropped.
		viewHolder.imageView1.setImageDrawable(null);
		viewHolder.imageView2.setImageDrawable(null);
		viewHolder.imageView3.setImageDrawable(null);
		viewHolder.imageView1.setTag(currentNews);
		// Exactly one URL: only view 1 is used, and view 3 is hidden later by the else of the
		// two-URL check.
		if(imageUrls.length == 1){
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.imageView2.setVisibility(View.INVISIBLE);
		       // Images are fetched only on Wi-Fi.
		       if (NetWorkUtil.isNetWiFi(context)) {
				final Common4TypesItemAdapter.PhotosTypeViewHolder holder = viewHolder;
				// The answer may come after this row has been recycled for another item; the tag
				// comparison keeps a late bitmap off the wrong row, and a null bitmap, as Volley
				// reports for an immediate cache miss, is skipped.
				imageloader.get(imageUrls[0],
			               new ImageLoader.ImageListener() {
			                   @Override
			                   public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			                       if(imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews){
			                    	   holder.imageView1.setImageBitmap(imageContainer.getBitmap());
			                       }  
			                   }
			                    
			                   @Override
			                   public void onErrorResponse(VolleyError volleyError) {
			                       //Nothing to do
			                   }
			               });
		       }
		}else{
			viewHolder.imageView2.setVisibility(View.INVISIBLE);
			viewHolder.imageView3.setVisibility(View.INVISIBLE);
		}
		
		// Also reached for one URL, where its else hides view 3; for two URLs views 1 and 2 are
		// shown, and view 3 was already hidden by the first check's else.
		if(imageUrls.length == 2){
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.imageView2.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWiFi(context)) {
				final Common4TypesItemAdapter.PhotosTypeViewHolder holder = viewHolder;
				imageloader.get(imageUrls[0],
			               new ImageLoader.ImageListener() {
			                   @Override
			                   public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			                       if(imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews){
			                    	   holder.imageView1.setImageBitmap(imageContainer.getBitmap());
			                       }  
			                   }
			                    
			                   @Override
			                   public void onErrorResponse(VolleyError volleyError) {
			                       //Nothing to do
			                   }
			               });
				
				// Compares imageView1's tag even though it fills imageView2, because only view 1
				// carries the item tag; the third image below works the same way.
				imageloader.get(imageUrls[1],
		               new ImageLoader.ImageListener() {
		                   @Override
		                   public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
		                       if(imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews){
		                    	   holder.imageView2.setImageBitmap(imageContainer.getBitmap());
		                       }  
		                   }
		                    
		                   @Override
		                   public void onErrorResponse(VolleyError volleyError) {
		                       //Nothing to do
		                   }
		               });
			}
		}else {
			viewHolder.imageView3.setVisibility(View.INVISIBLE);
		}
		
		// Example: five URLs pass through both earlier elses, which hide views 2 and 3, and then
		// this branch makes all three visible again; URLs past the third are never requested.
		if(imageUrls.length >= 3){
			viewHolder.imageView1.setVisibility(View.VISIBLE);
			viewHolder.imageView2.setVisibility(View.VISIBLE);
			viewHolder.imageView3.setVisibility(View.VISIBLE);
			if (NetWorkUtil.isNetWiFi(context)) {
				final Common4TypesItemAdapter.PhotosTypeViewHolder holder = viewHolder;
				imageloader.get(imageUrls[0],
			               new ImageLoader.ImageListener() {
			                   @Override
			                   public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			                       if(imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews){
			                    	   holder.imageView1.setImageBitmap(imageContainer.getBitmap());
			                       }  
			                   }
			                    
			                   @Override
			                   public void onErrorResponse(VolleyError volleyError) {
			                       //Nothing to do
			                   }
			               });
				
				imageloader.get(imageUrls[1],
		               new ImageLoader.ImageListener() {
		                   @Override
		                   public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
		                       if(imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews){
		                    	   holder.imageView2.setImageBitmap(imageContainer.getBitmap());
		                       }  
		                   }
		                    
		                   @Override
		                   public void onErrorResponse(VolleyError volleyError) {
		                       //Nothing to do
		                   }
		               });
				
				imageloader.get(imageUrls[2],
			               new ImageLoader.ImageListener() {
			                   @Override
			                   public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			                       if(imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews){
			                    	   holder.imageView3.setImageBitmap(imageContainer.getBitmap());
			                       }  
			                   }
			                    
			                   @Override
			                   public void onErrorResponse(VolleyError volleyError) {
			                       //Nothing to do
			                   }
			               });
			}
		}
		
		// Kept under a key so it does not overwrite the holder in the plain tag; onClick reads the
		// item back from this exact key.
		convertView.setTag(R.id.key_tag, newsList.get(position));
		// One listener, the adapter, serves all rows, so no listener object is created per row.
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	static class PhotosViewHolder{
		public ImageView imageView;
		public TextView textView;
	}

	@Override
	public void onClick(View v) {
		News news = (News) v.getTag(R.id.key_tag);
		// Types 3 and 4 fall through to the screen of type 1, and any unlisted type reaches
		// default and does nothing; the id is passed on as a String.
		switch (news.getType()) {
		case 1: // 正常新闻详情
		case 3:
		case 4:
			Intent intent = CommonInformationActivity.getStartIntent(context,
					"" + news.getId(), news.getTitle());
			context.startActivity(intent);
			break;
		case 2: // 图集详情
			Intent intent2 = TuzuDetailActivity.getStartIntent(context,
					"" + news.getId(), news.getTitle());
			context.startActivity(intent2);
			break;

		default:
			break;
		}
	}
}

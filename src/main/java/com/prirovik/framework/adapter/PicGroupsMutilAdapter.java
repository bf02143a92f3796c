/*
 * Backs a list of news rows that each show a title and one lead image, and opens a detail screen
 * on tap. getView recycles rows through a holder kept in the plain tag, clears and tags the image
 * view, and on Wi-Fi requests only the first URL from the Volley ImageLoader. The load callback
 * checks the tag before it sets the bitmap. The row's News is kept under key_tag so that the
 * adapter, acting as every row's click listener, can route by the item's type in onClick.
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

public class PicGroupsMutilAdapter extends BaseAdapter implements View.OnClickListener{
	
	private List<News> newsList;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageloader;
	
	public PicGroupsMutilAdapter(Context mContext,List<News> newsList){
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
		// Returns the position, not the News; the item is read from the row's key_tag tag instead.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News currentNews = newsList.get(position);
		PhotosTypeViewHolder viewHolder = null;
		// Only a new row is inflated and searched for its two child views; a recycled row reuses
		// the holder from its plain tag.
		if(convertView == null){
			viewHolder = new PhotosTypeViewHolder();
			
			convertView = inflater.inflate(R.layout.common_listview_item_mutilphotoes_type, null);
			viewHolder.txtView = (TextView)convertView.findViewById(R.id.mutilphotos_type_title);
			viewHolder.imgView = (ImageView)convertView.findViewById(R.id.mutilphotos_type_image);
			
			
			convertView.setTag(viewHolder);
		}else {
			viewHolder = (PhotosTypeViewHolder)convertView.getTag();
		}
		viewHolder.txtView.setText(currentNews.getTitle());
		
		String[] imgUrl = currentNews.getHomeImg();
		// Unlike the three-image adapter, null or empty image arrays are tolerated here. The
		// recycled row's old bitmap is cleared, and the view is tagged with its item so a late
		// answer for an earlier item is dropped.
		viewHolder.imgView.setImageDrawable(null);
		viewHolder.imgView.setTag(currentNews);
		// No code here hides the image view, so an item without URLs keeps the view at its earlier
		// visibility with the drawable cleared, which leaves an empty image area.
		if(imgUrl != null && imgUrl.length > 0){
			viewHolder.imgView.setVisibility(View.VISIBLE);
			// Loading happens only on Wi-Fi.
			if (NetWorkUtil.isNetWiFi(context)) {
				final PhotosTypeViewHolder holder = viewHolder;
				// Only the first URL is used even when more are present; a late answer for a
				// recycled row, or a null bitmap, is ignored by the check below.
				imageloader.get(imgUrl[0],
			               new ImageLoader.ImageListener() {
			                   @Override
			                   public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			                       if(imageContainer != null && imageContainer.getBitmap() != null && holder.imgView.getTag() == currentNews){
			                    	   holder.imgView.setImageBitmap(imageContainer.getBitmap());
			                       }  
			                   }
			                    
			                   @Override
			                   public void onErrorResponse(VolleyError volleyError) {
			                       //Nothing to do
			                   }
			               });
			}
		}
		
		// Keyed so the holder in the plain tag is kept; onClick reads the item back from this key.
		convertView.setTag(R.id.key_tag, newsList.get(position));
		convertView.setOnClickListener(this);
		return convertView;
	}
	
	static class PhotosTypeViewHolder{
		public TextView txtView;
		public ImageView imgView;
	}

	@Override
	public void onClick(View v) {
		News news = (News) v.getTag(R.id.key_tag);
		// Same routing as the three-image adapter: types 3 and 4 go where type 1 goes, and
		// unlisted types are ignored.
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

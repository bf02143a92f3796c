/*
 * Shows a list of News items as big-image rows and opens a detail screen when a row is tapped.
 * getView reuses row views through a PhotoHolder tag and loads each item's first home image
 * through the shared image loader. It also stores the item under key_tag so that onClick can read
 * it back. onClick picks the screen first from the special flag, then from the numeric type.
 */
package com.prirovik.framework.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsShowStyle;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.newuc.CommonInformationActivity;
import com.prirovik.framework.newuc.CommonSpecialSingleActivity;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.TuzuDetailActivity;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.List;

public class ActivityItemAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;

    private Context mContext;

    private List<News> newsList;

    private ImageLoader imageloader;
    
    /**
     * The list is kept by reference, so changes to it appear on the next getCount and getView.
     */
    public ActivityItemAdapter(Context context, List<News> newsList) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.newsList = newsList;
        imageloader = ImageWorkerManager.getInstance(mContext).getImageLoader();
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return null and 0; rows reach their News through newsList and the
        // key_tag tag instead.
        return null;
    }

    @Override
        public long getItemId(int position) {
            return 0;
        }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	final News currentNews = newsList.get(position);
    	
        final PhotoHolder holder;

        // A new row gets its holder as the plain tag, so findViewById runs only once per row view
        // and recycled rows reuse the holder.
        if (convertView == null) {
            holder = new PhotoHolder();
            convertView = mInflater.inflate(R.layout.bigimage_layout, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.activity_image);
            convertView.setTag(holder);
        } else {
            holder = (PhotoHolder) convertView.getTag();
        }
        
        String[] imageUrl = currentNews.getHomeImg();
		// Images load only on Wi-Fi and only the first URL is used. The recycled view's old bitmap
		// is cleared, and the view is tagged with its item so a late answer for an earlier item is
		// dropped.
		holder.imageView.setImageDrawable(null);
		holder.imageView.setTag(currentNews);
		if (imageUrl != null && (imageUrl.length >= 1) && NetWorkUtil.isNetWiFi(mContext)) {
			imageloader.get(imageUrl[0], new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {

				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
					// Volley can call back right away with a null bitmap while the request is
					// still running, so the null check skips that call.
					if(imageContainer!=null&&imageContainer.getBitmap()!=null&&holder.imageView.getTag()==currentNews)
						holder.imageView.setImageBitmap(imageContainer.getBitmap());
				}
			});
		}
    	
        // A keyed tag is used because the plain tag already holds the PhotoHolder; the adapter is
        // the one listener for all rows.
        convertView.setTag(R.id.key_tag, newsList.get(position));
        convertView.setOnClickListener(this);

        return convertView;
    }
    @Override
	public void onClick(View v) {
    	News news = (News)v.getTag(R.id.key_tag);
		// Special items open by topic id with request code 11, and mContext is cast to
		// HomeActivity, so it must be one.
		if (news.getSpecial()) {
			Intent intent = CommonSpecialSingleActivity.getStartIntent(mContext, news.getTopicId() + "", news.getTitle(), NewsShowStyle.SPECIAL);
			((HomeActivity)mContext).startActivityForResult(intent, 11);
		} else {
			// Types 1, 3 and 4 open the information screen and type 2 opens the detail screen; any
			// other type does nothing.
			switch (news.getType()) {
				case 1:
				case 3:
				case 4:
					Intent intent = CommonInformationActivity.getStartIntent(mContext, news.getId() + "", news.getTitle());
					mContext.startActivity(intent);
					break;
				case 2:
					Intent detailIntent = TuzuDetailActivity.getStartIntent(mContext, news.getId() + "", news.getTitle());
					mContext.startActivity(detailIntent);
					break;
			}
		}
	}

    static class PhotoHolder {
        public ImageView imageView;
    }

}

/*
 * Binds a list of News to rows that show a title and a thumbnail loaded through the shared Volley
 * ImageLoader. The caller owns the list passed to the constructor and must call
 * notifyDataSetChanged after changing it. Each row keeps its ViewHolder in its tag. The icon's own
 * tag holds its pending image request, so a recycled row can cancel it.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.common.ImageWorkerManager;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {

    private Activity mContext = null;
    private List<News> mNewsArray = null;
    /**
     * Stored only for the caller through isNothingMore and setNothingMore; the adapter
     * itself never reads it.
     */
    private boolean mIsNothingMore = false;

    public NewsListAdapter(Activity context, List<News> newsArray) {
        mContext = context;
        mNewsArray = newsArray;
    }

    @Override
    public int getCount() {
        return mNewsArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mNewsArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated as if no view were given, and a new row
        // is inflated.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.news_listview_item, null);
            assert convertView != null;
            holder.newsTitle = (TextView) convertView
                    .findViewById(R.id.news_title);
            holder.newsIcon = (ImageView) convertView
                    .findViewById(R.id.news_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


			News news = mNewsArray.get(pos);
			// The placeholder is set first, so a recycled row never shows the previous item's
			// picture while the new one loads.
			holder.newsIcon.setImageResource(R.drawable.loading_rotate2);
			holder.newsTitle.setText(news.getTitle());
			// Cancels the request the row's previous item left on this icon, so its late response
			// cannot overwrite the new image.
			if (holder.newsIcon.getTag() != null) {
				((ImageContainer) holder.newsIcon.getTag()).cancelRequest();
			}
			// Only the first home image is used; the icon's current size is passed as the maximum
			// decode size, and before layout both are 0, which Volley treats as no limit.
			ImageContainer iconContainer = ImageWorkerManager.getInstance(mContext).getImageLoader()
					.get(news.getHomeImg()[0], new ImageListener() {
						@Override
						public void onResponse(ImageContainer imageContainer,
											   boolean isImmediate) {
							if (imageContainer != null
									&& imageContainer.getBitmap() != null) {
								holder.newsIcon
										.setImageBitmap(imageContainer.getBitmap());
							}
						}

						@Override
						public void onErrorResponse(VolleyError volleyError) {
							holder.newsIcon.setImageResource(R.drawable.bg_transparent);
						}
					}, holder.newsIcon.getWidth(), holder.newsIcon.getHeight());
			// Kept so the next bind of this row can cancel the request.
			holder.newsIcon.setTag(iconContainer);

        return convertView;
    }

    public boolean isNothingMore() {
        return mIsNothingMore;
    }

    public void setNothingMore(boolean nothingMore) {
        this.mIsNothingMore = nothingMore;
    }

    private class ViewHolder {
        TextView newsTitle;
        ImageView newsIcon;
    }
}

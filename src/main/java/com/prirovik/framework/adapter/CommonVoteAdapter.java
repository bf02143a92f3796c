/*
 * Shows a list of Vote entries, one row per vote, each with a title, a status label and an image.
 * getView binds a row through getVoteView, which reuses a PhotoTextTypeViewHolder kept in the
 * row's default tag, and also stores the Vote under R.id.key_tag for onClick. Both the label and
 * the click result come from compareDate, which compares the vote's start and end strings with the
 * current time. Only a vote in progress opens RedirectWebViewActivity; any other status shows a
 * toast.
 */
package com.prirovik.framework.adapter;

import com.prirovik.framework.common.CommonUrlParams;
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
import com.prirovik.framework.bean.Vote;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.ui.activity.RedirectWebViewActivity;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.ToastManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CommonVoteAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Context mContext;

	private List<Vote> voteList;
	/**
	 * Obtained from ImageWorkerManager for this context and used for every row's image request.
	 */
	private ImageLoader imageloader;
	private LayoutInflater inflater;

	public CommonVoteAdapter(Context context, List<Vote> votes) {
		this.mContext = context;
		voteList = votes;
		inflater = LayoutInflater.from(context);
		imageloader = ImageWorkerManager.getInstance(context).getImageLoader();
	}

	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public int getCount() {
		return voteList.size();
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

		// Throws if position is outside voteList; getCount keeps callers within range.
		Vote singleVote = voteList.get(position);

		View voteView = getVoteView(singleVote, convertView, parent);
		// The vote goes under R.id.key_tag because the untagged slot already holds the view holder
		// set in getVoteView.
		voteView.setTag(R.id.key_tag, voteList.get(position));
		voteView.setOnClickListener(this);
		return voteView;
	}

	private View getVoteView(Vote currentVote, View convertView,
			ViewGroup parent) {
		PhotoTextTypeViewHolder viewHolder = null;
		// A new row is inflated and its three views looked up once; a recycled row gets its holder
		// back from the tag, so the lookups are skipped.
		if (convertView == null) {
			viewHolder = new PhotoTextTypeViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_vote_listview_item, null);
			viewHolder.imgView = (ImageView) convertView
					.findViewById(R.id.vote_img);
			viewHolder.titleView = (TextView) convertView
					.findViewById(R.id.vote_title);
			viewHolder.progressView = (TextView) convertView
					.findViewById(R.id.vote_progress);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (PhotoTextTypeViewHolder) convertView.getTag();
		}
		viewHolder.titleView.setText(currentVote.getTitle());
		// compareDate gives 1 for in progress, 0 for ended and -1 otherwise; each value picks a
		// label (in progress, ended, not started) and a background colour.
		int status = compareDate(currentVote.getStartTime(), currentVote.getEndTime());
		if (status == 1) {
			viewHolder.progressView.setText("进行中");
			viewHolder.progressView.setBackgroundColor(0xffff224e);
		} else if (status == 0) {
			viewHolder.progressView.setText("已结束");
			viewHolder.progressView.setBackgroundColor(0xff76bd65);
		} else {
			viewHolder.progressView.setText("未开始");
			viewHolder.progressView.setBackgroundColor(0xff8533ff);
		}

		// The image is requested only for a non-empty path on Wi-Fi. A recycled row shows the
		// placeholder again, and its image view is tagged with the vote so a late answer for an
		// earlier vote is dropped.
		String imageUrl = currentVote.getHomeImg();
		viewHolder.imgView.setImageResource(R.drawable.img_bg_small);
		viewHolder.imgView.setTag(currentVote);
		if (imageUrl != null && !imageUrl.equals("")
				&& NetWorkUtil.isNetWiFi(mContext)) {
			// A final copy lets the listener reach the holder after getVoteView returns.
			final PhotoTextTypeViewHolder holder = viewHolder;
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
					if (imageContainer != null) {
						if (imageContainer.getBitmap() != null && holder.imgView.getTag() == currentVote) {
							holder.imgView.setImageBitmap(imageContainer.getBitmap());
						}
					}
				}
			};
			// The image path is relative: a path such as img/a.jpg is requested as SERVER_URL
			// followed by /app/img/a.jpg.
			imageloader.get(CommonUrlParams.SERVER_URL + "/app/" + imageUrl,
					listener);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// Reads the vote stored in getView; a view without that tag would make selectedVote null
		// here.
		Vote selectedVote = (Vote) v.getTag(R.id.key_tag);
		Intent intent = RedirectWebViewActivity.getStartIntent(mContext,
				selectedVote.getTitle(), selectedVote.getUrl(), "0");
		// Status is recomputed at click time, so a vote that ended after its row was drawn shows
		// the ended toast instead of opening the page.
		int status = compareDate(selectedVote.getStartTime(), selectedVote.getEndTime());
		if (status == 1) {
			mContext.startActivity(intent);
		} else if (status == 0) {
			ToastManager.getInstance(mContext).makeToast("此投票已结束！");
		} else {
			ToastManager.getInstance(mContext).makeToast("此投票未开始！");
		}
		
	}

	static class PhotoTextTypeViewHolder {
		public ImageView imgView;
		public TextView titleView;
		public TextView progressView;
	}
	
	/**
	 * Parses both strings with the pattern below in the default time zone. Returns 1 when now lies
	 * strictly between start and end, 0 when end is strictly before now, and -1 in every other
	 * case.
	 */
	public static int compareDate(String startTime, String endTime) {
		  
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
        try {  
            Date start = df.parse(startTime);  
            Date end = df.parse(endTime); 
            Date now = new Date(); //当前时间
            
            // The comparisons are strict: if now equals the start or the end instant, none of the
            // first three branches match and the result is -1.
            if (start.getTime() < now.getTime() && end.getTime() > now.getTime()) {  
            	return 1;  
            } else if (end.getTime() < now.getTime()) {  
            	return 0;  
            } else if (start.getTime() > now.getTime()){
            	return -1;
            }else{  
            	return -1;
            }  
        } catch (Exception exception) {  
            exception.printStackTrace();  
        }  
        return -1;  
    }  

}

/*
 * Shows a list of BaoLiaos records as rows, using one of three row layouts chosen by each record's
 * type. getView sends the row to getTexts, getPhotos or getVideos. Each of these inflates a new
 * row and fills in the title and content. Photo and video rows also fetch a cover image through
 * the shared Volley ImageLoader, but only on Wi-Fi. getView then makes the adapter the row's click
 * listener and tags the row with its record, so onClick can read the record back and either open a
 * detail screen or hand a video URI to the system.
 */
package com.prirovik.framework.baoliao;

import com.prirovik.framework.common.CommonUrlParams;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.newuc.CommonInformationActivity;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.HashMap;
import java.util.List;

/**
 * 类说明: 报料列表适配器
 */
public class BaoLiaoAdapter extends BaseAdapter implements View.OnClickListener  {
    /**
     * Every method reads records from this list by index, and the constructor stores the caller's
     * list reference as it is.
     */
    private List<BaoLiaos> baoliaos;
    private Context context;
    private LayoutInflater inflater;
    private HashMap<String,ImageView> bitmapHash=new HashMap<String,ImageView>();
    /**
     * The shared loader from ImageWorkerManager, which all photo and video rows use for their
     * asynchronous cover downloads.
     */
    private ImageLoader imageloader;
    BaoLiaoAdapter(Context context, List<BaoLiaos> baoliaos) {
        this.baoliaos = baoliaos;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        imageloader=ImageWorkerManager.getInstance(context).getImageLoader();

    }


    @Override
    public int getCount() {
        return baoliaos.size();
    }


    @Override
    public int getItemViewType(int position) {
        // The returned type doubles as the switch key in getView and onClick; 3 and 4 get their
        // own layout, and 1 or any other value the text layout.
        return  baoliaos.get(position).getType();

    }

    @Override
    public Object getItem(int position) {
        return baoliaos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an id follows the slot in the list, not the record.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type=getItemViewType(position);
        switch (type)
        {
            case 1:
                convertView=getTexts(position,convertView,parent);
                break;
            case 3:
                convertView=getPhotos(position,convertView,parent);
                break;
            case 4:
                convertView=getVideos(position,convertView,parent);
                break;
            default:
                convertView=getTexts(position,convertView,parent);
                break;
        }

        // The listener and key_tag are set after the dispatch, so every branch's row carries its
        // record; the holder sits under the plain tag, so the two tags do not collide.
        convertView.setOnClickListener(this);
        convertView.setTag(R.id.key_tag,baoliaos.get(position));
        return convertView;
    }

    private View getVideos(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        holder = new ViewHolder();
        // Each call inflates a new row, so the holder and the image callback below belong to this
        // view alone.
        convertView = inflater.inflate(R.layout.common_listview_item_video_type, null);
        holder.imageView = (ImageView) convertView.findViewById(R.id.video_type_leftImage);
        holder.tv_title = (TextView) convertView.findViewById(R.id.video_type_right_title_text);
        holder.tv_content= (TextView) convertView.findViewById(R.id.video_type_right_Content_text);
        convertView.setTag(holder);
        // homeImg holds the cover image and the video path, separated by ';'
       String bitmapUrl=CommonUrlParams.BAOLIAO_URL + "/xhcb/"+baoliaos.get(position).getHomeImg();
        // Example: a homeImg of "a.jpg;b.mp4" gives BAOLIAO_URL + "/xhcb/a.jpg;b.mp4". Index 0 is
        // then the full cover URL and index 1 is "b.mp4". A homeImg with no ';' throws
        // ArrayIndexOutOfBoundsException at index 1.
        String homeImg=bitmapUrl.split(";")[0];
        String videoUrl=bitmapUrl.split(";")[1];
        // Covers are requested only over Wi-Fi; otherwise the image view keeps whatever its layout
        // gives it.
        if (NetWorkUtil.isNetWiFi(context)) {
            imageloader.get(homeImg, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer,
                                       boolean isImmediate) {
                    // Volley can call onResponse at once with a null bitmap while an uncached
                    // image downloads, and again when it arrives; this check skips the empty call.
                    if (imageContainer != null && imageContainer.getBitmap()!=null) {
                            holder.imageView.setImageBitmap(imageContainer.getBitmap());

                    }

                }
            });
        }
        holder.tv_title.setText(baoliaos.get(position).getTitle());
        holder.tv_content.setText(baoliaos.get(position).getContent());
        return convertView;
    }

    private View getPhotos(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.common_listview_item_phototext_type, null);
        holder.imageView = (ImageView) convertView.findViewById(R.id.phototext_type_leftImage);
        holder.tv_title = (TextView) convertView.findViewById(R.id.phototext_type_right_title_text);
        holder.tv_content= (TextView) convertView.findViewById(R.id.phototext_type_right_Content_text);
        convertView.setTag(holder);
        // Photo rows treat the whole homeImg as one image path, with no ';' split.
        String bitmapUrl=CommonUrlParams.BAOLIAO_URL + "/xhcb/"+baoliaos.get(position).getHomeImg();
        if (NetWorkUtil.isNetWiFi(context)) {
            imageloader.get(bitmapUrl, new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer,
                                       boolean isImmediate) {
                    if (imageContainer != null && imageContainer.getBitmap()!=null) {
                            holder.imageView.setImageBitmap(imageContainer.getBitmap());

                    }

                }
            });
        }
        holder.tv_title.setText(baoliaos.get(position).getTitle());
        holder.tv_content.setText(baoliaos.get(position).getContent());
        return convertView;
    }

    private View getTexts(int position,View convertView, ViewGroup parent) {
        final ViewHolder holder;
        holder = new ViewHolder();
        // Text rows have no image, so the holder's imageView stays null here.
        convertView = inflater.inflate(R.layout.common_listview_item_text_type, null);
        holder.tv_title = (TextView) convertView.findViewById(R.id.text_type_title);
        holder.tv_content= (TextView) convertView.findViewById(R.id.text_type_content);
        convertView.setTag(holder);
        holder.tv_title.setText(baoliaos.get(position).getTitle());
        holder.tv_content.setText(baoliaos.get(position).getContent());
        return convertView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // This is the record that getView stored on this row under key_tag.
        BaoLiaos baoLiao = (BaoLiaos) v.getTag(R.id.key_tag);
        switch (baoLiao.getType())
        {
            case 1:
                // The numeric id is turned into a String by concatenation. Types 1 and 3 build the
                // same detail-screen intent.
                intent = CommonInformationActivity.getStartIntent(context,baoLiao.getId()+"",baoLiao.getTitle(),"baoliao");
                context.startActivity(intent);
            break;
            case 3:
                Intent photosIntent = CommonInformationActivity.getStartIntent( context,baoLiao.getId()+"",baoLiao.getTitle(),"baoliao");
                context.startActivity(photosIntent);
                break;
            case 4:
                Intent videoIntent = new Intent("android.intent.action.VIEW");
                videoIntent.putExtra("oneshot", 0);
                videoIntent.putExtra("configchange", 0);
                // the video path of the clicked item, not of the last bound one
                String path=CommonUrlParams.BAOLIAO_URL + "/xhcb/"+baoLiao.getHomeImg().split(";")[1];
                videoIntent.setDataAndType(Uri.parse(path), "video/*");
                context.startActivity(videoIntent);
                break;
            // Any type other than 1, 3 or 4 is shown as a text row by getView, but a click on it
            // does nothing.
            default:
                break;
        }

    }

    /**
     * Holds one row's views; it is stored as the row's plain tag.
     */
    class ViewHolder {
        private ImageView imageView;
        private TextView tv_title;
        private TextView tv_content;
    }

}

package com.prirovik.framework.newuc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.PaikeItem;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * Adapter over a LinkedList of PaikeItem that is shared with the caller. The add and remove
 * methods change that list without calling notifyDataSetChanged.
 */
public class PaikeAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private LinkedList<PaikeItem> paikeItems;
    private ImageLoader imageLoader;

    public PaikeAdapter(LinkedList<PaikeItem> items, Context context) {
        paikeItems = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        imageLoader = ImageWorkerManager.getInstance(context).getImageLoader();
    }

    @Override
    public int getCount() {
        return paikeItems.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId return placeholders, so callers must read the item from the view
        // tag set in getView.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        final PaikeItem item = paikeItems.get(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.paike_item, null);
            viewHolder = new ViewHolder();
            viewHolder.photoImageView = (ImageView) convertView.findViewById(R.id.photoImageview);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            // The holder is stored under R.id.key_tag, so the plain tag can hold the item
            // without replacing it.
            convertView.setTag(R.id.key_tag, viewHolder);

            viewHolder.photoImageView = (ImageView) convertView.findViewById(R.id.photoImageview);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.titleTextView);
            // The width limits are set only when the view is first inflated. A recycled view keeps
            // the width of the item it was made for.
            viewHolder.photoImageView.setMaxWidth(item.getWidth());
            viewHolder.photoImageView.setMinimumWidth(item.getWidth());
        } else {
            viewHolder = (ViewHolder) convertView.getTag(R.id.key_tag);
        }

        convertView.setTag(item);
        final ViewHolder holder = viewHolder;
        holder.titleTextView.setText(item.getTitle());

        // Relative URLs are only logged here. They are still passed to the image loader as they
        // are.
        if (item.getPicUrl() != null && !item.getPicUrl().startsWith("http:")) {
            Log.e("test", "pic url is error! 需要加上前缀地址！！！！");
        }


        // Images load only on Wi-Fi. A recycled row shows the placeholder again, and its image view
        // is tagged with the item so a late answer for an earlier item is dropped.
        holder.photoImageView.setImageResource(R.drawable.img_bg_small);
        holder.photoImageView.setTag(item);
        if (NetWorkUtil.isNetWiFi(context)) {
            imageLoader.get(item.getPicUrl(), new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    // The listener captures this row's holder, so the tag tells a late response for
                    // an item no longer shown.
                    if (imageContainer != null && imageContainer.getBitmap() != null && holder.photoImageView.getTag() == item) {
                        holder.photoImageView.setImageBitmap(imageContainer.getBitmap());

                    }
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView photoImageView;
        TextView titleTextView;
    }

    public void addItemLast(LinkedList<PaikeItem> datas) {
        paikeItems.addAll(datas);
    }

    /**
     * Each item goes to the front in turn, so the batch ends up in reverse order at the head, for
     * example [a,b] gives [b,a,…].
     */
    public void addItemTop(List<PaikeItem> datas) {
        for (PaikeItem info : datas) {
            paikeItems.addFirst(info);
        }
    }

    public void removeData() {
        paikeItems.clear();
    }

}

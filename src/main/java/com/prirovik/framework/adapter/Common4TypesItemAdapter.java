/*
 * Turns a list of News items into list rows and opens the matching screen when a row is tapped.
 * getView picks a row builder by the item's display style, or by its type number for the remaining
 * styles. Each builder inflates or reuses a layout through a view holder, fills the text, and
 * loads the first home images through the shared Volley ImageLoader, but only on Wi-Fi. getView
 * stores each row's News under R.id.key_tag and sets this adapter as its click listener. onClick
 * reads that News back and starts an activity or, for phone items, opens a call dialog.
 */
package com.prirovik.framework.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsShowStyle;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.newuc.CommonInformationActivity;
import com.prirovik.framework.newuc.CommonSpecialSingleActivity;
import com.prirovik.framework.newuc.HomeActivity;
import com.prirovik.framework.newuc.List2SpecialList2Activity;
import com.prirovik.framework.newuc.TuzuDetailActivity;
import com.prirovik.framework.newuc.VideoPlayActivity;
import com.prirovik.framework.ui.activity.RedirectWebViewActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.List;

/**
 * One adapter instance is the click listener for every row, so a click is routed by the News
 * stored on the clicked view and not by list position.
 */
public class Common4TypesItemAdapter extends BaseAdapter implements OnClickListener {
    @Override
    public int getItemViewType(int position) {
        // Items with no style, or BOOK, take News.getType() from 0 to 4. Every other style has a
        // layout of its own whatever the type, so it gets its own list type above 4.
        News news = newsList.get(position);
        // The style must be non-null, because equals is called on it here and again in getView and
        // onClick.
        NewsShowStyle style = news.getNewsShowStyle();
        // For example, a DEFAULT item whose type is 2 yields 2, which getView maps to the
        // photo-set row; a styled item yields 4 plus that style's value.
        return style.equals(NewsShowStyle.DEFAULT) || style.equals(NewsShowStyle.BOOK) ? news.getType() : 4 + style.value();
    }


    @Override
    public int getViewTypeCount() {
        // ListView requires each value from getItemViewType to lie between 0 and this count minus
        // 1. A style whose 4 + value reaches 12, or a type number outside that range, needs this
        // count raised.
        return 12;
    }

    /**
     * Used for inflating, the Wi-Fi check, drawables, dialogs and starting activities; one click
     * path also casts it to HomeActivity.
     */
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference and not copied, so a caller that changes the list must call
     * notifyDataSetChanged before getCount and getView reflect the change.
     */
    private List<News> newsList;
    /**
     * Volley loader shared through ImageWorkerManager; every image request from every row goes
     * through it.
     */
    private ImageLoader imageloader;

    public Common4TypesItemAdapter(Context context, List<News> newsList) {
        this.mContext = context;
        this.newsList = newsList;
        this.inflater = LayoutInflater.from(mContext);
        this.imageloader = ImageWorkerManager.getInstance(mContext).getImageLoader();
    }

    @Override
    public int getCount() {
        return this.newsList.size();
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
        // Style is checked first and picks the builder. Only DEFAULT, BOOK and styles not named
        // below reach the type switch.
        News news = newsList.get(position);
        View view = null;
        // Both single-image styles share one builder, but getItemViewType still gives them
        // different types, so each style recycles only rows of its own.
        if (news.getNewsShowStyle().equals(NewsShowStyle.SPECIAL_SINGLEIMAGE) || news.getNewsShowStyle().equals(NewsShowStyle.SINGLEIMAGE)) { //单图片
            view = getSingleImageView(news, convertView, parent);
        } else if (news.getNewsShowStyle().equals(NewsShowStyle.SPECIAL)) {
            view = getSpecialView(news, convertView, parent);
        } else if (news.getNewsShowStyle().equals(NewsShowStyle.TOP_IMAGE_DOWN_TITLE)) {
            view = getTopImageTitleView(news, convertView, parent);
        } else if (news.getNewsShowStyle().equals(NewsShowStyle.ONLYTEXT)) {
            view = getTextTypeView(news, convertView, parent);
        } else if (news.getNewsShowStyle().equals(NewsShowStyle.PHONELIST)) {
            view = getPhoneListTypeView(news, convertView, parent);
        } else {
            // For DEFAULT and BOOK this is News.getType(). Types 1 and 3 share the photo-text row,
            // and any number not listed also falls to it.
            int viewType = getItemViewType(position);
            switch (viewType) {
                case 1: //文章资讯类型
                case 3: //综合类资讯类型
                    view = getPhotoTextTypeView(news, convertView, parent);
                    break;
                case 2:  //图组资讯类型
                    view = getPhotosTypeView(news, convertView, parent);
                    break;
                case 4: //视频
                    view = getVideoTypeView(news, convertView, parent);
                    break;
                default:
                    view = getPhotoTextTypeView(news, convertView, parent);
                    break;

            }
        }
        // The News goes under the R.id.key_tag key, kept apart from the plain tag that holds the
        // view holder, so recycling and onClick each find their own object.
        view.setTag(R.id.key_tag, newsList.get(position));
        // Set on every bind, which is harmless because the listener is always this adapter.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Builds the image-above-title row. It reuses PhotoTextTypeViewHolder but looks up only the
     * image and title, so rightContentTextView stays null in these holders.
     */
    private View getTopImageTitleView(News currentNews, View convertView, ViewGroup parent) {
        PhotoTextTypeViewHolder viewHolder = null;
        // Each layout method casts convertView's tag to its own holder class. getItemViewType gives
        // each layout its own type, so a recycled view was built by the same method.
        if (convertView == null) {
            viewHolder = new PhotoTextTypeViewHolder();
            convertView = inflater.inflate(R.layout.common_listview_item_phototext_b, null);
            viewHolder.leftImageView = (ImageView) convertView.findViewById(R.id.phototext_type_topImage);
            viewHolder.rightTitleTextView = (TextView) convertView.findViewById(R.id.phototext_type_downText);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoTextTypeViewHolder) convertView.getTag();
        }
        // A null or empty title leaves the text view as it was, neither cleared nor hidden.
        if (!TextUtils.isEmpty(currentNews.getTitle())) {
            viewHolder.rightTitleTextView.setText(currentNews.getTitle());
            viewHolder.rightTitleTextView.setVisibility(View.VISIBLE);
        }

        String[] imageUrl = currentNews.getHomeImg();
        // A recycled row's old bitmap is cleared, and the view is tagged with its item so a late
        // answer for an earlier item is dropped.
        viewHolder.leftImageView.setImageDrawable(null);
        viewHolder.leftImageView.setTag(currentNews);
        if (imageUrl != null && imageUrl.length >= 1) {
            // Images are requested only on Wi-Fi.
            if (NetWorkUtil.isNetWiFi(mContext)) {
                final PhotoTextTypeViewHolder holder = viewHolder;
                // Only the first home image URL is requested; the rest are ignored.
                imageloader.get(imageUrl[0], new ImageListener() {

                    // On failure the image stays cleared and nothing else happens.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        // Volley may call onResponse at once with isImmediate true and a null
                        // bitmap when the image is not cached, and the real bitmap follows later;
                        // the null check skips the first call. The identity check on the tag drops
                        // replies for an item this row no longer shows.
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.leftImageView.getTag() == currentNews) {
                            holder.leftImageView.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Row with one image and no text, used by both single-image styles. Loading follows the same
     * steps as the top-image row: clear, tag with the item, request on Wi-Fi, and check the tag on
     * reply.
     */
    private View getSingleImageView(News currentNews, View convertView, ViewGroup parent) {
        ImageViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ImageViewHolder();
            convertView = inflater.inflate(R.layout.item_gdv_specialimage, null);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_specialimage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ImageViewHolder) convertView.getTag();
        }
        String[] imageUrl = currentNews.getHomeImg();
        viewHolder.imageView.setImageDrawable(null);
        viewHolder.imageView.setTag(currentNews);
        if (imageUrl != null && imageUrl.length >= 1) {
            if (NetWorkUtil.isNetWiFi(mContext)) {
                final ImageViewHolder holder = viewHolder;
                imageloader.get(imageUrl[0], new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.imageView.getTag() == currentNews) {
                            holder.imageView.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 专题view
     *
     * @param currentNews
     * @param convertView
     * @param parent
     * @return
     */
    private View getSpecialView(News currentNews, View convertView, ViewGroup parent) {
        // Topic row: the title is set even when null, which shows empty text, and the image comes
        // from the first home URL.
        PhotoTextTypeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PhotoTextTypeViewHolder();
            convertView = inflater.inflate(R.layout.common_listview_item_special_type, null);
            viewHolder.leftImageView = (ImageView) convertView.findViewById(R.id.phototext_type_leftImage);
            viewHolder.rightTitleTextView = (TextView) convertView.findViewById(R.id.phototext_type_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoTextTypeViewHolder) convertView.getTag();
        }
        String[] imageUrl = currentNews.getHomeImg();
        viewHolder.rightTitleTextView.setText(currentNews.getTitle());
        viewHolder.leftImageView.setImageDrawable(null);
        viewHolder.leftImageView.setTag(currentNews);
        if (imageUrl != null && imageUrl.length >= 1) {
            if (NetWorkUtil.isNetWiFi(mContext)) {
                final PhotoTextTypeViewHolder holder = viewHolder;
                imageloader.get(imageUrl[0], new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.leftImageView.getTag() == currentNews) {
                            holder.leftImageView.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 获取文字类型view
     *
     * @param currentNews
     * @param convertView
     * @param parent
     */
    private View getTextTypeView(News currentNews, View convertView, ViewGroup parent) {
        // Text-only row showing the title and the abstract; it makes no network request.
        TextTypeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TextTypeViewHolder();
            convertView = inflater.inflate(R.layout.common_listview_item_text_type, null);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.text_type_title);
            viewHolder.contentTextView = (TextView) convertView.findViewById(R.id.text_type_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TextTypeViewHolder) convertView.getTag();
        }
        viewHolder.titleTextView.setText(currentNews.getTitle());
        viewHolder.contentTextView.setText(currentNews.getAbstractContent());
        return convertView;
    }

    /**
     * 获取图片集合类型view
     *
     * @param currentNews
     * @param convertView
     * @param parent
     */
    private View getPhotosTypeView(News currentNews, View convertView, ViewGroup parent) {
        PhotosTypeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PhotosTypeViewHolder();
            convertView = inflater.inflate(R.layout.common_listview_item_photoes_type, null);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.photos_type_title);
            viewHolder.imageView1 = (ImageView) convertView.findViewById(R.id.photos_type_image1);
            viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.photos_type_image2);
            viewHolder.imageView3 = (ImageView) convertView.findViewById(R.id.photos_type_image3);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotosTypeViewHolder) convertView.getTag();
        }
        // Unlike the single-image rows, this builder reads imageUrls.length without a null check,
        // so photo-set items must carry a URL array, even an empty one.
        viewHolder.titleTextView.setText(currentNews.getTitle());
        String[] imageUrls = currentNews.getHomeImg();
        // The three checks split visibility between them. With 1 URL, image 1 is shown and 2 is
        // hidden here, 3 by the second else. With 2 URLs, this block's else hides 2 and 3, then
        // the next block shows 1 and 2. With 3 or more, the first else hides 2 and 3 and the
        // second else hides 3, then the last block shows all three. With 0 URLs, images 2 and 3
        // are hidden and image 1 keeps its old visibility. Old bitmaps are cleared, and image 1 is
        // tagged with the item so a late answer for an earlier item is dropped.
        viewHolder.imageView1.setImageDrawable(null);
        viewHolder.imageView2.setImageDrawable(null);
        viewHolder.imageView3.setImageDrawable(null);
        viewHolder.imageView1.setTag(currentNews);
        // One URL loads only image 1. The later blocks skip two and three URLs, so image 3 is
        // hidden by the else of the second block.
        if (imageUrls.length == 1) {
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setVisibility(View.GONE);
            if (NetWorkUtil.isNetWiFi(mContext)) {
                final PhotosTypeViewHolder holder = viewHolder;
                imageloader.get(imageUrls[0], new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews) {
                            holder.imageView1.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
            }
        } else {
            viewHolder.imageView2.setVisibility(View.GONE);
            viewHolder.imageView3.setVisibility(View.GONE);
        }
        // Two URLs load images 1 and 2 into their own views, with both requests made under a
        // single Wi-Fi check.
        if (imageUrls.length == 2) {
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWiFi(mContext)) {
                final PhotosTypeViewHolder holder = viewHolder;
                imageloader.get(imageUrls[0], new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews) {
                            holder.imageView1.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
                // This reply fills image 2 but tests image 1's tag, the only view that is tagged,
                // so it is dropped with the others once the row is bound to another item.
                imageloader.get(imageUrls[1], new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews) {
                            holder.imageView2.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
            }
        } else {
            viewHolder.imageView3.setVisibility(View.GONE);
        }

        // With more than three URLs only the first three are requested; each of the three replies
        // checks image 1's tag before drawing.
        if (imageUrls.length >= 3) {
            viewHolder.imageView1.setVisibility(View.VISIBLE);
            viewHolder.imageView2.setVisibility(View.VISIBLE);
            viewHolder.imageView3.setVisibility(View.VISIBLE);
            if (NetWorkUtil.isNetWiFi(mContext)) {
                final PhotosTypeViewHolder holder = viewHolder;
                imageloader.get(imageUrls[0], new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews) {
                            holder.imageView1.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
                imageloader.get(imageUrls[1], new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews) {
                            holder.imageView2.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
                imageloader.get(imageUrls[2], new ImageListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }

                    @Override
                    public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                        if (imageContainer != null && imageContainer.getBitmap() != null && holder.imageView1.getTag() == currentNews) {
                            holder.imageView3.setImageBitmap(imageContainer
                                    .getBitmap());
                        }
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * 获取图文类型view
     *
     * @param currentNews
     * @param convertView
     * @param parent
     */
    private View getPhotoTextTypeView(News currentNews, View convertView, ViewGroup parent) {
        // Default row for article and mixed items and the fallback for any unlisted type. The
        // image sits on the left, with the title and abstract on the right.
        PhotoTextTypeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PhotoTextTypeViewHolder();
            // The standard layout is inflated first and replaced by the book layout for the three
            // menus named below. The holder lookups then run on whichever layout was kept, so both
            // layouts must carry the same three ids.
            convertView = inflater.inflate(
                    R.layout.common_listview_item_phototext_type, null);
            // 这三个栏目的资讯改用书报布局
            if (currentNews.getMenuId() != null
                    && (currentNews.getMenuId().equals(GlobalConfig.MENUID_XHSX)
                    || currentNews.getMenuId().equals(GlobalConfig.MENUID_CXB)
                    || currentNews.getMenuId().equals(GlobalConfig.MENUID_JCSP))) {
                convertView = inflater
                        .inflate(
                                R.layout.common_listview_item_bookphotoetxt_type,
                                null);
            }
            viewHolder.rightTitleTextView = (TextView) convertView
                    .findViewById(R.id.phototext_type_right_title_text);
            viewHolder.rightContentTextView = (TextView) convertView
                    .findViewById(R.id.phototext_type_right_Content_text);
            viewHolder.leftImageView = (ImageView) convertView
                    .findViewById(R.id.phototext_type_leftImage);
            // The layout is chosen only when a row is inflated; a recycled row keeps the layout it
            // was first built with.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoTextTypeViewHolder) convertView.getTag();
        }

        // Clearing and tagging come before the menu checks, so every branch starts with an empty
        // image and a current tag, including the ones that set a fixed drawable.
        viewHolder.leftImageView.setImageDrawable(null);
        viewHolder.leftImageView.setTag(currentNews);
        // 特殊处理每周时报
        if (GlobalConfig.MENUID_MEIZHOUSJB == currentNews.getMenuId()) {
            // This menu always shows a bundled drawable and never requests a network image.
            viewHolder.leftImageView.setImageDrawable(mContext.getResources()
                    .getDrawable(R.drawable.meizhousjb));
        } else {
            String[] imageUrl = currentNews.getHomeImg();
            if (imageUrl != null && imageUrl.length > 0) {
                // The menu id is captured for the error callback, which picks the fallback
                // drawable after the request fails.
                final Integer curMenuId = currentNews.getMenuId();
                if (NetWorkUtil.isNetWiFi(mContext)) {
                    final PhotoTextTypeViewHolder holder = viewHolder;
                    imageloader.get(imageUrl[0], new ImageListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failure for an item the row no longer shows is ignored, so it
                            // cannot overwrite the image of the current item.
                            if (holder.leftImageView.getTag() != currentNews) {
                                return;
                            }
                            // On failure, MENUID_GDFB items get their own drawable and all other
                            // items get the generic small placeholder.
                            if (GlobalConfig.MENUID_GDFB == curMenuId) {
                                holder.leftImageView.setImageDrawable(mContext
                                        .getResources().getDrawable(
                                                R.drawable.xhnews_gd));
                            } else {
                                holder.leftImageView.setImageDrawable(mContext
                                        .getResources().getDrawable(
                                                R.drawable.img_bg_small));
                            }
                        }

                        @Override
                        public void onResponse(ImageContainer imageContainer,
                                               boolean isImmediate) {
                            if (imageContainer != null
                                    && imageContainer.getBitmap() != null
                                    && holder.leftImageView.getTag() == currentNews) {
                                holder.leftImageView
                                        .setImageBitmap(imageContainer
                                                .getBitmap());
                            }
                        }
                    });
                }
            } else if (GlobalConfig.MENUID_HEALTH == currentNews.getMenuId()) {
                viewHolder.leftImageView.setImageDrawable(mContext
                        .getResources().getDrawable(R.drawable.service_health));
            }
        }

        // Title and abstract are set after the image branch; the book layout fills them the same
        // way.
        viewHolder.rightTitleTextView.setText(currentNews.getTitle());
        viewHolder.rightContentTextView.setText(currentNews
                .getAbstractContent());
        return convertView;
    }

    /**
     * 电话list
     *
     * @param currentNews
     * @param convertView
     * @param parent
     * @return
     */
    private View getPhoneListTypeView(News currentNews, View convertView,
                                     ViewGroup parent) {
        // Phone row shows the title and uses the abstract content as the number. onClick passes
        // that same abstract content to dialogPhone as the number to dial.
        PhoneTypeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new PhoneTypeViewHolder();
            convertView = inflater.inflate(R.layout.common_listview_item_phone,
                    null);
            viewHolder.titleTextView = (TextView) convertView
                    .findViewById(R.id.phone_title);
            viewHolder.phoneTextView = (TextView) convertView
                    .findViewById(R.id.phone_number);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhoneTypeViewHolder) convertView.getTag();
        }
        viewHolder.titleTextView.setText(currentNews.getTitle());
        viewHolder.phoneTextView.setText(currentNews.getAbstractContent());
        return convertView;
    }

    /**
     * 视屏view
     *
     * @param currentNews
     * @param convertView
     * @param parent
     * @return
     */
    private View getVideoTypeView(News currentNews, View convertView, ViewGroup parent) {
        // Video row: the first home image is the thumbnail, and the generic small placeholder
        // replaces it when loading fails.
        VideoTypeViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new VideoTypeViewHolder();
            convertView = inflater.inflate(
                    R.layout.common_listview_item_video_type, null);
            viewHolder.rightTitleTextView = (TextView) convertView
                    .findViewById(R.id.video_type_right_title_text);
            viewHolder.rightContentTextView = (TextView) convertView
                    .findViewById(R.id.video_type_right_Content_text);
            viewHolder.leftImageView = (ImageView) convertView
                    .findViewById(R.id.video_type_leftImage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VideoTypeViewHolder) convertView.getTag();
        }
        viewHolder.rightContentTextView.setText(currentNews
                .getAbstractContent());
        viewHolder.rightTitleTextView.setText(currentNews.getTitle());
        // The first home image is read with no length or null check, so every video item must
        // carry at least one URL.
        String imageUrl = currentNews.getHomeImg()[0];
        viewHolder.leftImageView.setImageDrawable(null);
        viewHolder.leftImageView.setTag(currentNews);
        // Off Wi-Fi no request is made, so the thumbnail stays empty.
        if (NetWorkUtil.isNetWiFi(mContext)) {
            final VideoTypeViewHolder holder = viewHolder;
            imageloader.get(imageUrl, new ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Same stale-row guard as the photo-text row: a failure for an earlier item
                    // leaves the current image alone.
                    if (holder.leftImageView.getTag() != currentNews) {
                        return;
                    }
                    holder.leftImageView.setImageDrawable(mContext
                            .getResources().getDrawable(
                                    R.drawable.img_bg_small));
                }

                @Override
                public void onResponse(ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer != null
                            && imageContainer.getBitmap() != null
                            && holder.leftImageView.getTag() == currentNews) {
                        holder.leftImageView.setImageBitmap(imageContainer
                                .getBitmap());
                    }
                }
            });
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // The News comes from the key_tag that getView set. The checks below run in order, and the
        // first match decides the target.
        News news = (News) v.getTag(R.id.key_tag);
        // This id is checked before the style, so a matching item opens
        // CommonSpecialSingleActivity whatever its style. The context is cast to HomeActivity and
        // the result comes back there with request code 11, so this path requires the adapter to
        // be created with a HomeActivity.
        if (GlobalConfig.SPECIAL_REDIRECT == news.getId()) {
            Intent intent = CommonSpecialSingleActivity.getStartIntent(mContext, news.getId() + "", news.getTitle(), NewsShowStyle.SPECIAL);
            ((HomeActivity) mContext).startActivityForResult(intent, 11);
        } else if (news.getNewsShowStyle().equals(NewsShowStyle.SPECIAL)) {
            Intent intent = List2SpecialList2Activity.getStartIntent(mContext, news.getId() + "", news.getTitle());
            mContext.startActivity(intent);
        } else if (news.getNewsShowStyle().equals(NewsShowStyle.PHONELIST)) { //展示为电话单个类型
            // The dialog shows the title and the number separated by two tabs, but only the number
            // is dialed.
            dialogPhone(news.getTitle() + "\t\t" + news.getAbstractContent(), news.getAbstractContent());
        } else if (news.getNewsShowStyle().equals(NewsShowStyle.SINGLEIMAGE)) { //单图类型
            // Passes the title, the abstract content and "0" to the redirect page; the id is not
            // used.
            Intent intent = RedirectWebViewActivity.getStartIntent(mContext, news.getTitle(), news.getAbstractContent(), "0");
            mContext.startActivity(intent);
        } else if (news.getTopicId() != null && news.getTopicId() > 0) { //包含专题类型
            Intent intent = List2SpecialList2Activity.getStartIntent(mContext, news.getTopicId() + "", "专题");
            mContext.startActivity(intent);
        } else {
            // Types outside 1 to 4 match no case, so the click does nothing.
            switch (news.getType()) {
                case 1: // 文章
                case 3: // 综合
                    Intent intent = CommonInformationActivity.getStartIntent(mContext, news.getId() + "", news.getTitle());
                    mContext.startActivity(intent);
                    break;
                case 2: // 图集
                    intent = TuzuDetailActivity.getStartIntent(mContext, news.getId() + "", news.getTitle());
                    mContext.startActivity(intent);
                    break;
                case 4: // 视频
                    // The video screen receives only the id; the title is not passed.
                    Intent videoIntent = VideoPlayActivity.getStartIntent(mContext, news.getId().toString());
                    mContext.startActivity(videoIntent);
                    break;
            }
        }
    }

    /**
     * 图文类型View
     */
    static class PhotoTextTypeViewHolder {
        /**
         * 左边图片
         */
        public ImageView leftImageView;
        /**
         * 右边上面的文字
         */
        public TextView rightTitleTextView;
        /**
         * 右边下面的文字
         */
        public TextView rightContentTextView;
    }

    /**
     * 文字类型view
     */
    static class TextTypeViewHolder {
        /**
         * Title and abstract of the text-only row.
         */
        public TextView titleTextView;
        public TextView contentTextView;
    }

    /**
     * 图片集合类型view
     */
    static class PhotosTypeViewHolder {
        /**
         * Title above up to three images; getPhotosTypeView decides which images are visible and
         * tags only imageView1.
         */
        public TextView titleTextView;
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
    }

    /**
     * 视屏显示定义
     */
    static class VideoTypeViewHolder {
        /**
         * 左边图片
         */
        public ImageView leftImageView;
        /**
         * 右边上面的文字
         */
        public TextView rightTitleTextView;
        /**
         * 右边下面的文字
         */
        public TextView rightContentTextView;
    }

    /**
     * 电话显示定义
     */
    static class PhoneTypeViewHolder {
        /**
         * 标题
         */
        public TextView titleTextView;
        /**
         * 电话号码
         */
        public TextView phoneTextView;
    }

    /**
     * 单1图片显示定义
     */
    static class ImageViewHolder {
        /**
         * The lone image of the single-image row; its tag holds the News the row is currently
         * loading.
         */
        public ImageView imageView;
    }

    /**
     * Shows a custom two-button dialog. title is the full text displayed, and number is the only
     * part the call button uses.
     */
    private void dialogPhone(String title, final String number) {
        final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
        // Touching outside does not close the dialog, so it is left by the cancel button or the
        // back key.
        alertDialog.setCanceledOnTouchOutside(false);
        // show() must come before setContentView, because AlertDialog installs its own layout when
        // first shown and would replace a content view set earlier.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.phone_dialog);
        TextView tv_title = (TextView) window.findViewById(R.id.title_dialog);
        TextView tv_content = (TextView) window
                .findViewById(R.id.content_dialog);
        tv_title.setText("拨打电话");
        tv_content.setText(title);
        Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
        ok.setText("拨打");
        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once without the dialer's confirmation and needs the
                // CALL_PHONE permission. The number goes into the tel: URI as given.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                        + number));
                mContext.startActivity(intent);
            }
        });
        Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
        cancel.setText("取消");
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses the dialog; no call is started.
                alertDialog.dismiss();
            }
        });
    }

}

/*
 * Pages through a list of news items, each page showing a title, a CENTER_CROP image and, for type
 * 4, a play overlay. instantiateItem inflates a new page for each position, adds it to the
 * container and returns the view itself as the page key. isViewFromObject compares that key by
 * identity, and destroyItem removes it. Taps are forwarded to the listener given to the
 * constructor, and on Wi-Fi the first image URL is loaded through the Volley ImageLoader with
 * placeholder and error drawables.
 */
package com.prirovik.framework.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.util.NetWorkUtil;

import java.util.List;

public class ViewImagePagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<News> mNews;
    /**
     * Called with the page's News on every tap, so it must be non-null once a page can be clicked.
     */
    private OnClickListener listener;

    public interface OnClickListener {
        void onImageClick(News news);
    }

    public ViewImagePagerAdapter(Context mContext, List<News> news, OnClickListener listener) {
        this.mContext = mContext;
        this.mNews = news;
        this.listener = listener;
    }

    /**
     * @param url 图片URL
     * @param imageView 加载图片的ImageView
     */
    private void loadImage(final String url, final ImageView imageView) {
        // Sets both the drawable and the layout params: a real bitmap gets MATCH_PARENT, while the
        // placeholder and error drawables get WRAP_CONTENT and keep their own size.
        ImageLoader imageLoader = ImageWorkerManager.getInstance(mContext).getImageLoader();
        imageLoader.get(url,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // An empty URL counts as no image and gets the transparent drawable; any
                        // other failure shows the error image.
                        if ("".equals(url)) {
                            imageView.setImageResource(R.drawable.bg_transparent);
                        } else {
                            imageView.setImageResource(R.drawable.image_loading_error);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        imageView.setLayoutParams(params);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        RelativeLayout.LayoutParams params;
                        // Volley can first call this with a null bitmap on a cache miss, which
                        // shows the transparent placeholder until the real answer arrives.
                        if (response.getBitmap() != null) {
                            imageView.setImageBitmap(response.getBitmap());
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            imageView.setImageResource(R.drawable.bg_transparent);
                            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                        imageView.setLayoutParams(params);
                    }
                });

    }


    @Override
    public int getCount() {
        // Equals mNews.size(), with 0 for an empty list; mNews must be non-null.
        return mNews.size() > 0 ? mNews.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Because getCount equals the list size, position is always below it and the modulo leaves
        // it unchanged; for example, size 5 and position 3 give 3.
        final News news = mNews.get(position % mNews.size());
        Context context = container.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.news_listview_header_image, null);
        ImageView play = (ImageView) view.findViewById(R.id.home_head_vedio_play);
        // type 4 items show the play overlay
        if (news.getType() == 4) {
            play.setVisibility(View.VISIBLE);
        }

        assert view != null;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onImageClick(news);
            }
        });

        final TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(news.getTitle());


        ImageView imageView = (ImageView) view.findViewById(R.id.home_head_viewpager_image);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Without Wi-Fi the image view keeps its layout's default; with Wi-Fi getHomeImg must hold
        // at least one element.
        if (NetWorkUtil.isNetWiFi(mContext)) {
            loadImage(news.getHomeImg()[0], imageView);
        }
        // The page must be attached here, and the returned view is the object later handed to
        // isViewFromObject and destroyItem.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    /**
     * 动画添加
     *
     * @param imageView
     * @param imageIndex
     */
    private void addAnimation(final ImageView imageView, final int imageIndex, final boolean forever) {
        // Plays the in and out animations together in one set, each with its own interpolator,
        // repeated once. On start it at once sets the next set on the same view: the index
        // advances while below mNews.size() - 1, and past the end it wraps to 0 only when forever
        // is true. With three items, index 2 is the last, so forever restarts at 0 and otherwise
        // the chain stops; imageIndex steers only this chain and picks no image.
        Animation in = AnimationUtils.loadAnimation(mContext, R.anim.imageswitch_left_in);
        Animation out = AnimationUtils.loadAnimation(mContext, R.anim.imageswitch_left_out);
        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(in);
        animationSet.addAnimation(out);
        animationSet.setRepeatCount(1);
        imageView.setAnimation(animationSet);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (mNews.size() - 1 > imageIndex) {
                    addAnimation(imageView, imageIndex + 1, forever);
                } else {
                    if (forever) {
                        addAnimation(imageView, 0, forever);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

}

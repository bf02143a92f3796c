/*
 * Supplies header and footer behaviour for RefreshListView and stores last-refresh times. Each
 * factory creates a state handler, binds it to its layout with setView and returns it. The list
 * view then drives the callbacks. onInit must come before any other callback, because it is the
 * only place the view fields are assigned.
 */
package com.prirovik.framework.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;

public class RefreshListHelp {
    /**上次更新时间*/
    public static String LAST_REFRESH_TIME = "LastRefreshTime";

    /**
     * Footer for loading more items: it shows a spinning dot while loading, a retry view on
     * failure, and hides both when done.
     */
    static class RefreshMore extends RefreshListView.RefreshMore {

        private final Context context;

        private View moreLoadingView;
        private View moreRetryView;

        private ImageView loadingDotImageView;

        RefreshMore(Context context) {
            this.context = context;
        }

        @Override
        public void onInit(final View view) {
            moreLoadingView = view.findViewById(R.id.footer_loading);
            moreRetryView = view.findViewById(R.id.footer_retry);

            // Starts on the first dot image; onLoading switches to the second image and starts it
            // rotating.
            loadingDotImageView = (ImageView) view.findViewById(R.id.head_progressDot);

            // 初始状态
            loadingDotImageView.setImageResource(R.drawable.loading_rotate1);

            // Tapping the retry view calls the inherited retry().
            moreRetryView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    retry();
                }
            });
        }

        @Override
        public void onLoading(View view) {
            // 加载状态
            loadingDotImageView.setImageResource(R.drawable.loading_rotate2);
            // The rotation animation is loaded afresh on each call, using the context given at
            // construction.
            loadingDotImageView.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.refresh_rotate));

            moreRetryView.setVisibility(View.GONE);
            moreLoadingView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFail(View view) {
            moreLoadingView.setVisibility(View.GONE);
            moreRetryView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onDone(View view) {
            // Hiding both views leaves the footer showing neither the loading nor the retry state.
            moreRetryView.setVisibility(View.GONE);
            moreLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Pull-to-refresh header whose tip text and dot image follow the pull, release, refreshing and
     * done states in that order.
     */
    private static class RefreshHeader extends RefreshListView.RefreshPull {
        private Context context;

        public RefreshHeader(Context context) {
            this.context = context;
        }

        private ImageView loadingDotImageView;
        private TextView tipsTextView;

        @Override
        public void onInit(View view) {
            loadingDotImageView = (ImageView) view.findViewById(R.id.head_progressDot);
            tipsTextView = (TextView) view.findViewById(R.id.head_tipsTextView);
        }

        @Override
        public void onPull(View view) {
            // Each new pull resets the dot to its first image, undoing the done image set in
            // onDone.
            loadingDotImageView.setImageResource(R.drawable.loading_rotate1);

            tipsTextView.setVisibility(View.VISIBLE);
            tipsTextView.setText("下拉可以刷新");
        }

        @Override
        public void onRefresh(View view) {
            tipsTextView.setVisibility(View.VISIBLE);
            // The tip text changes to tell the user that letting go now will start the refresh.
            tipsTextView.setText("释放刷新");
        }

        @Override
        public void onRefreshing(View view) {
            loadingDotImageView.setImageResource(R.drawable.loading_rotate2);
            loadingDotImageView.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.refresh_rotate));

            tipsTextView.setText("正在刷新...");
        }

        @Override
        public void onDone(View view) {
            loadingDotImageView.setImageResource(R.drawable.loading_rotate3);
            // clearAnimation stops the rotation started in onRefreshing.
            loadingDotImageView.clearAnimation();

            tipsTextView.setText("刷新完毕");
        }
    }

    /**
     * Returns a footer already bound to refresh_listview_refresh_footer; the caller sees only the
     * base type.
     */
    public static RefreshListView.RefreshMore getRefreshMore(Context context){
        RefreshMore more = new RefreshMore(context);
        more.setView(R.layout.refresh_listview_refresh_footer);
        return more;
    }

    /**
     * Returns a header already bound to refresh_listview_refresh_header.
     */
    public static RefreshListView.RefreshPull getRefreshHeader(Context context){
        RefreshHeader head = new RefreshHeader(context);
        head.setView(R.layout.refresh_listview_refresh_header);
        return head;
    }

    public static void setLastRefreshTime(Context context, String key, long time){
        SharedPreferences settings = context.getSharedPreferences(LAST_REFRESH_TIME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The time is stored in whole seconds under the given key, so 12,345 ms is stored as 12
        // and the fraction is dropped.
        editor.putLong(key, time / 1000);
        // commit writes synchronously, so the value has been persisted when the method returns.
        editor.commit();
    }
}

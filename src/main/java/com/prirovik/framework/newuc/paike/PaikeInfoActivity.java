/*
 * Shows the detail screen for one paike picture group. The id and title passed in the intent drive
 * three server requests: one loads the text and images, one reads the praise count and one adds a
 * praise. onCreate maps the annotated views, sets up the top bar, starts the content load,
 * attaches the click handlers and asks for the count, in that order. The content request's cache
 * key is kept in apiUrl so the favorite button can store it. Loaded items are appended to mImages,
 * the one list shared by the pager adapter and the full-screen photo viewer.
 */
package com.prirovik.framework.newuc.paike;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Collect;
import com.prirovik.framework.bean.TuzuContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.DBInstance;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.newuc.CommonRecommendActivity;
import com.prirovik.framework.newuc.RecommendListActivity;
import com.prirovik.framework.newuc.TuzuPagerAdapter;
import com.prirovik.framework.newuc.ViewPagerActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.google.gson.reflect.TypeToken;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 文件说明：图组详情的内容阅读界面,实现图组内容的网络请求获取，滑动处理。
 * 并实现喜欢、分享、评论、点赞的操作。
 */
@ViewMapping(id = R.layout.common_tuzu_activity)
public class PaikeInfoActivity extends Activity {
    /**
     * Intent key under which the paike id is carried. The content, praise, favorite, comment and
     * recommend actions all read the id through it.
     */
    private static final String KEY_ID = "key_webview_url";


    private static final String KEY_TITLE = "key_title";
    /**
     * Share controller. initViewAction sets its content and platforms, and the share button opens
     * its panel.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService(
            "com.umeng.share", RequestType.SOCIAL);
    // 网络请求缓存key，用于收藏
    private String apiUrl;

    // viewpager与其adapter
    @ViewMapping(id = R.id.tuzu_viewpager)
    private ViewPager tuzuViewPager;
    private TuzuPagerAdapter mViewPagerAdapter;

    // 返回、搜索按钮
    @ViewMapping(id = R.id.left_returnBtn)
    private ImageView returnBtn;
    @ViewMapping(id = R.id.right_Btn)
    private ImageView zanBtn;
    @ViewMapping(id = R.id.center_titleTextView)
    private TextView titleTextview;
    // 网络请求数据源
    private List<TuzuContent.TuzuItem> mImages = new ArrayList<TuzuContent.TuzuItem>();

    // 字体大小
    private float textSize;
    /**
     * Index of the current font step, from 0 to 5. It starts at 0, but the first click moves it to
     * 1, so the first visible change is the case-1 size.
     */
    private int opTextSize;

    @ViewMapping(id = R.id.share)
    private View shareText;
    @ViewMapping(id = R.id.font)
    private View font;
    @ViewMapping(id = R.id.favorite)
    private View favorite;
    @ViewMapping(id = R.id.contentWebView)
    private TextView contentWebView;
    @ViewMapping(id = R.id.praise)
    private View praise;
    @ViewMapping(id = R.id.recommend)
    private View recommend;
    @ViewMapping(id = R.id.praise_count)
    private TextView praiseCount;

    /**
     * 启动该图组页面
     */
    public static Intent getStartIntent(final Context context, final String id, final String title) {
        // A null context or an empty id throws IllegalArgumentException. A null title is accepted,
        // and initTopbar then keeps the layout's own title text.
        if (context == null || TextUtils.isEmpty(id))
            throw new IllegalArgumentException();
        Intent intent = new Intent(context, PaikeInfoActivity.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run first, because it fills every @ViewMapping field that the following steps
        // dereference.
        ViewMappingUtil.mapView(this, this);
        initTopbar();
        // Builds the pager adapter and starts the content request, which assigns apiUrl as soon as
        // the request object exists.
        initView();
        initViewAction();
        getPraiseCount();
        contentWebView.setBackgroundColor(Color.BLACK);
    }

    private void initViewAction() {

        // 分享
        // 设置分享内容
        mController.setShareContent("\u638c\u8d4f\u4ef2\u607a");
        // Restricts the share panel to these four platforms.
        mController.getConfig().setPlatforms(SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT);
        // 设置微信
        mController.getConfig().supportWXPlatform(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        // 设置朋友圈
        mController.getConfig().supportWXCirclePlatform(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        shareText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.openShare(PaikeInfoActivity.this, false);
            }
        });
        recommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same id with the "paike" label so the recommend screen loads items
                // related to this group.
                Intent intent = CommonRecommendActivity.getStartIntent(getApplicationContext(), getIntent().getStringExtra(KEY_ID), "paike");
                startActivity(intent);
            }
        });
        praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                praise();
            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Saving a favorite needs the cache key of the page request. It is stored with the
                // title, type 5 (paike) and the id.
                if (!TextUtils.isEmpty(apiUrl)) {
                    // The database write runs off the main thread. onPostExecute shows a toast
                    // only when addCollect returns true; a false result gives the user no
                    // feedback.
                    new AsyncTask<Void, Integer, Boolean>() {
                        @Override
                        protected Boolean doInBackground(Void... params) {
                            return DBInstance.getInstance(getApplicationContext()).
                                    addCollect(new Collect(apiUrl, getIntent().getStringExtra(KEY_TITLE), 5, getIntent().getStringExtra(KEY_ID)));
                        }

                        @Override
                        protected void onPostExecute(Boolean added) {
                            super.onPostExecute(added);
                            if (added) {
                                ToastManager.getInstance(getApplicationContext()).makeToast("收藏成功");
                            }
                        }
                    }.execute();
                }
            }
        });

        // 设置字号，每次点击在六档之间循环
        textSize = contentWebView.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        // textSize is the view's starting size converted from pixels to sp, because
        // setTextSize(float) expects sp. For example, 48 px at a scaledDensity of 3 gives a base
        // of 16 sp.
        font.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // With a 16 sp base, successive clicks give steps 1 to 5 and then 0: 18, 16, 15,
                // 14, 16, then 17 sp. After that the cycle repeats from 18.
                opTextSize = opTextSize + 1;
                opTextSize = opTextSize % 6;
                switch (opTextSize) {
                    case 0:
                        contentWebView.setTextSize(textSize + 1);
                        break;
                    case 1:
                        contentWebView.setTextSize(textSize + 2);
                        break;
                    case 2:
                        contentWebView.setTextSize(textSize);
                        break;
                    case 3:
                        contentWebView.setTextSize(textSize - 1);
                        break;
                    case 4:
                        contentWebView.setTextSize(textSize - 2);
                        break;
                    default:
                        contentWebView.setTextSize(textSize);
                        break;
                }
            }
        });
        // This is the right-hand top-bar button, which initTopbar gives a search icon, yet a click
        // on it opens the comment list.
        zanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The comment list reads the id under "key_id" and, for paike comments, type 2.
                startActivity(new Intent(PaikeInfoActivity.this, RecommendListActivity.class).putExtra("key_id", getIntent().getStringExtra(KEY_ID)).putExtra("type", "2"));
            }
        });
    }

    /**
     * Asks the server for this group's praise count using type 2 and the id. Only a successful
     * Result reveals and fills praiseCount. A failure or an unsuccessful result leaves the view as
     * it was. It runs from onCreate and again after each praise reply.
     */
    private void getPraiseCount() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opID", "getPraiseCount");
        params.put("type", "2");
        params.put("objId", getIntent().getStringExtra(KEY_ID));
        Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.DEFAUL, params, new TypeToken<Result<Integer>>() {
                },
                new OnNetResponseListener() {
                    @Override
                    public <T> void onSuccess(final Parsing parsingType, final T result) {
                        if (result != null && ((Result) result).isSuccess()) {
                            praiseCount.setVisibility(View.VISIBLE);
                            praiseCount.setText("" + ((Result) result).getData());
                        }
                    }

                    @Override
                    public void onFailed(final Parsing parsingType, final String errorMsg) {
                    }
                });
        Downloader.getInstance(getApplicationContext()).getNetData(request);
    }

    private void praise() {
        // Praising requires a logged-in user. Otherwise only a toast is shown and no request is
        // sent.
        if (!UserReq.getInstance().isLogin()) {
            ToastManager.getInstance(getApplicationContext()).makeToast("请先登录");
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("opID", "addPraise");
            params.put("type", "2");
            params.put("objId", getIntent().getStringExtra(KEY_ID));
            // The device id is read from the shared preferences file and key named in GlobalConfig
            // and is sent along with the praise.
            params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(this, GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
            Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.DEFAUL, params, new TypeToken<Result>() {
                    },
                    new OnNetResponseListener() {
                        @Override
                        public <T> void onSuccess(final Parsing parsingType, final T result) {
                            if (result != null && ((Result) result).isSuccess()) {
                                ToastManager.getInstance(getApplicationContext()).makeToast("成功");
                            } else {
                                ToastManager.getInstance(getApplicationContext()).makeToast("失败");
                            }
                            // The count is refreshed after any server answer, whether accepted or
                            // rejected. A network failure goes to onFailed instead and does not
                            // refresh it.
                            getPraiseCount();
                        }

                        @Override
                        public void onFailed(final Parsing parsingType, final String errorMsg) {
                            ToastManager.getInstance(getApplicationContext()).makeToast("失败");
                        }
                    });
            Downloader.getInstance(getApplicationContext()).getNetData(request);
        }
    }

    /**
     * Hands the adapter the mImages list itself, so the items appended in the content callback
     * appear once notifyDataSetChanged is called.
     */
    private void initView() {
        // 初始化ViewPager
        mViewPagerAdapter = new TuzuPagerAdapter(this, mImages,
                new TuzuPagerAdapter.OnClickListener() {
                    @Override
                    public void onImageClick(final TuzuContent.TuzuItem item) {
                        showDetail();
                    }
                });
        tuzuViewPager.setAdapter(mViewPagerAdapter);

        // 获取网络数据，解析数据，显示文字并显示图片
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opID", "getMaking");
        params.put("makingId", getIntent().getStringExtra(KEY_ID));
        Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.DEFAUL, params, new TypeToken<Result<TuzuContent>>() {
                },
                new OnNetResponseListener() {
                    @Override
                    public <T> void onSuccess(final Parsing parsingType, final T result) {
                        TuzuContent content = (TuzuContent) ((Result) result).getData();
                        // A response without data ends here, leaving both the pager and the text
                        // empty.
                        if (content == null) return;
                        // Renders the HTML body as styled text, white on the black background set
                        // in onCreate. The scrolling movement method lets long text scroll inside
                        // the view.
                        contentWebView.setText(Html.fromHtml(content.getContent()));
                        contentWebView.setTextColor(Color.WHITE);
                        contentWebView.setMovementMethod(ScrollingMovementMethod.getInstance());
                        // Appends rather than replaces, so the pager shows the items in the order
                        // the server returned them.
                        mImages.addAll(content.getTuzuItems());
                        mViewPagerAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailed(final Parsing parsingType, final String errorMsg) {

                        ToastManager.getInstance(PaikeInfoActivity.this).makeToast(
                                getString(R.string.network_error));
                    }
                }, 0);
        // The cache key is taken from the request before it is sent, so apiUrl is set even if the
        // download later fails. The favorite button depends on this.
        apiUrl = request.getCacheKey();
        Downloader.getInstance(this).getNetData(request);
    }

    /**
     * Opens the photo viewer for every loaded item, not only the tapped one; the clicked item
     * passed to onImageClick is ignored.
     */
    private void showDetail() {
        // 显示图片详情
        Intent intent = new Intent(this, ViewPagerActivity.class);
        ArrayList<String> photos = new ArrayList<String>();
        for (TuzuContent.TuzuItem item : mImages) {
            // Takes only the first URL of each item. This assumes every item carries at least one
            // URL.
            photos.add(item.getUrl()[0]);
        }
        intent.putStringArrayListExtra("photos", photos);
        startActivity(intent);
    }

    private void initTopbar() {
        returnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Closes this screen and returns to the previous one.
                finish();
            }
        });

        // Swaps the right button's image. The click handler attached in initViewAction still opens
        // comments.
        zanBtn.setImageResource(R.drawable.search_icon);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // A missing or empty title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            titleTextview.setText(title);
        }
    }
}

/*
 * Activity showing one special-topic entry. On create it binds views, sets up the top bar and
 * requests the topic details, then fills in the abstract text and, on WiFi, the first home image.
 * The received News is kept in curNews, and tapping the content area opens an article, photo-set
 * or video screen chosen by its type. The two topic buttons instead return a RESULT_OK intent
 * naming a section, then finish. Request parameters come from getParam.
 */
package com.prirovik.framework.newuc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsShowStyle;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.ui.activity.BaseActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个的专题新闻
 */
@ViewMapping(id = R.layout.common_specialsingle_activity)
public class CommonSpecialSingleActivity extends BaseActivity implements
        View.OnClickListener {

    /** 传过来的所有参数 */
    private static final String KEY_ID = "key_id";
    /**
     * Intent extra keys written by getStartIntent; KEY_TITLE is read by initTopbar.
     */
    private static final String KEY_TITLE = "key_title";
    private static final String SHOW_STYLE = "shop_style";

    /**
     * Page index exposed through getCurrentPage; nothing in this class changes it from 0.
     */
    private Integer currentPage = 0;

    public int getCurrentPage() {
        return currentPage;
    }

    private View common_special_content;

    @ViewMapping(id = R.id.center_titleTextView)
    private TextView titleTextView;

    @ViewMapping(id = R.id.left_returnBtn)
    private ImageView leftReturnBtn;
    @ViewMapping(id = R.id.special_paike)
    private ImageButton btnSpecialPaike;
    @ViewMapping(id = R.id.special_boke)
    private ImageButton btnSpecialBoke;
    @ViewMapping(id = R.id.special_topImage)
    private ImageView special_topImage;
    @ViewMapping(id = R.id.special_topDesc)
    private TextView special_topDesc;
    @ViewMapping(id = R.id.right_Btn)
    private ImageView rightSearchBtn;

    /**
     * Starts as an empty News and is replaced by the response data; onClick reads its type, id and
     * title.
     */
    private News curNews = new News();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @ViewMapping fields, which initTopbar uses right after.
        ViewMappingUtil.mapView(this, this);
        initTopbar();
        getNewsList();
    }

    private void initTopbar() {
        // Stores the loading and error views in mLoadingLayout and mNetErrorLayout, which are not
        // declared in this class.
        mNetErrorLayout = findViewById(R.id.net_error_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);
        String title = getIntent().getStringExtra(KEY_TITLE);
        // An empty or missing title leaves the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        leftReturnBtn.setImageResource(R.drawable.btn_back);
        leftReturnBtn.setOnClickListener(this);
        // The right-hand button stays visible but is disabled, so it ignores taps.
        rightSearchBtn.setEnabled(false);
        btnSpecialBoke.setOnClickListener(this);
        btnSpecialPaike.setOnClickListener(this);
        common_special_content = findViewById(R.id.common_special_content);
        // The content area and both topic buttons share this activity as their click listener;
        // onClick dispatches on the view id.
        common_special_content.setOnClickListener(this);
    }

    private void getNewsList() {
        try {
            // Parsing.PY_NEWS_HOT and the Result<News> type token tell the Downloader how to parse
            // the reply, which is why onSuccess can cast the response to Result<News>.
            Request<Result> request = Downloader.getInstance(
                    CommonSpecialSingleActivity.this).getRequest(
                    Parsing.PY_NEWS_HOT, getParam(),
                    new TypeToken<Result<News>>() {
                    }, new OnNetResponseListener() {

                        @Override
                        public <T> void onSuccess(Parsing parsingType, T response) {
                            Result<News> result = (Result<News>) response;
                            News content = result.getData();
                            // A null data field leaves curNews and the views unchanged.
                            if (content != null) {
                                curNews = content;
                                // Html.fromHtml turns the eight &nbsp; entities into non-breaking
                                // spaces; concatenating that Spanned with the abstract yields a
                                // plain string indented by those spaces.
                                special_topDesc.setText(Html
                                        .fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;")
                                        + content.getAbstractContent());
                                // Only the first home image is shown, and only when the device is
                                // on WiFi; otherwise the top image keeps its layout default.
                                String[] homeImages = content.getHomeImg();
                                if (homeImages != null && homeImages.length > 0) {
                                    // 仅在WiFi下加载图片
                                    if (NetWorkUtil
                                            .isNetWiFi(CommonSpecialSingleActivity.this)) {
                                        loadImage(content.getHomeImg()[0]);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailed(Parsing parsingType,
                                             final String errorMsg) {
                            // On failure the Downloader's error message is shown as a toast, and
                            // the screen stays open with no content filled in.
                            ToastManager
                                    .getInstance(getBaseContext()).makeToast(
                                            errorMsg);
                        }

                    });
            Downloader.getInstance(CommonSpecialSingleActivity.this)
                    .getNetData(request);
        } catch (Exception e) {

        }
    }

    private void loadImage(String url) {
        // 网络图片的加载
        ImageLoader imageLoader = ImageWorkerManager.getInstance(this)
                .getImageLoader();
        // Volley's ImageLoader may first call onResponse with isImmediate true and no bitmap on a
        // cache miss, then call it again once the image loads, hence the null check; load errors
        // are ignored.
        imageLoader.get(url, new ImageLoader.ImageListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                if (imageContainer != null
                        && imageContainer.getBitmap() != null)
                    special_topImage.setImageBitmap(imageContainer.getBitmap());
            }
        });
    }

    public static Intent getStartIntent(Context context, String newsId,
                                        String newsTitle, NewsShowStyle showType) {
        // Throws IllegalArgumentException for a null context or an empty id; the show style is
        // stored as the string of showType.value().
        if (context == null || TextUtils.isEmpty(newsId)) {
            throw new IllegalArgumentException();
        }
        Intent intent = new Intent(context, CommonSpecialSingleActivity.class);
        intent.putExtra(KEY_ID, newsId);
        intent.putExtra(KEY_TITLE, newsTitle);
        intent.putExtra(SHOW_STYLE, String.valueOf(showType.value()));
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_returnBtn:
                finish();
                break;
            case R.id.common_special_content:
                // Types 1 and 3 open the article screen, 2 the photo-set screen and 4 the video
                // player; any other type does nothing.
                switch (curNews.getType()) {
                    case 1:
                    case 3:// 文章
                    {
                        Intent intent = CommonInformationActivity.getStartIntent(
                                CommonSpecialSingleActivity.this, "" + curNews.getId(),
                                curNews.getTitle());
                        startActivity(intent);
                        return;
                    }
                    case 2:// 图集
                    {
                        Intent tuzuIntent = TuzuDetailActivity.getStartIntent(
                                CommonSpecialSingleActivity.this, "" + curNews.getId(),
                                curNews.getTitle());
                        startActivity(tuzuIntent);
                        return;
                    }
                    case 4:// 视频
                    {
                        Intent videoIntent = VideoPlayActivity.getStartIntent(
                                CommonSpecialSingleActivity.this,
                                curNews.getId().toString());
                        startActivity(videoIntent);
                        return;
                    }
                }
                break;
            case R.id.special_paike:
                // Returns GlobalConfig.PAIKE under activitysInfoKEY with RESULT_OK and closes, so
                // the launching activity can read it in onActivityResult.
                Intent paikeResult = new Intent();
                paikeResult.putExtra("activitysInfoKEY", GlobalConfig.PAIKE);
                setResult(RESULT_OK, paikeResult);
                finish();
                break;
            case R.id.special_boke:
                // Same as the paike case, but with GlobalConfig.BOKE.
                Intent bokeResult = new Intent();
                bokeResult.putExtra("activitysInfoKEY", GlobalConfig.BOKE);
                setResult(RESULT_OK, bokeResult);
                finish();
                break;
            default:
                break;
        }
    }

    public Map<String, String> getParam() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("opID", "getSpecialDetails");
        // The topic id comes from GlobalConfig.SPECIAL_REDIRECT and the device id from shared
        // preferences.
        params.put("specialId", GlobalConfig.SPECIAL_REDIRECT.toString());
        params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(
                CommonSpecialSingleActivity.this, GlobalConfig.FILE_SYSTEM,
                GlobalConfig.APP_DEVICE_ID));
        return params;
    }

}

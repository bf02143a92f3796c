/*
 * Shows one picture-set article whose id and title arrive as intent extras. It loads the article
 * into a ViewPager of images and a scrolling HTML text view, fetches and shows the like count, and
 * wires buttons for share, comments, like, favorite and font size. onCreate must call
 * ViewMappingUtil.mapView first, because every annotated view field is null until then. initTopbar
 * runs before initView, so the comment icon set in initView replaces the search icon set in
 * initTopbar. The favorite button depends on apiUrl, which initView fills from the article
 * request's cache key.
 */
package com.prirovik.framework.newuc;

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
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Collect;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.bean.TuzuContent;
import com.prirovik.framework.newuc.paike.PaikeInfoActivity;
import com.prirovik.framework.bean.TuzuContent.TuzuItem;
import com.prirovik.framework.common.DBInstance;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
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
 * 图组新闻内容页
 *
 */
@ViewMapping (id = R.layout.common_tuzu_activity)
public class TuzuDetailActivity extends Activity {
    
    // Holds the article id sent to the news, praise, comment and favorite requests.
    private static final String KEY_ID = "key_webview_url";
    // Read by the recommend button, but neither getStartIntent overload puts it, so the extra is
    // only present if a caller adds it.
    private static final String MENU_ID = "key_menu_id";
    
    private static final String KEY_TITLE = "key_title";
    
    @ViewMapping (id = R.id.tuzu_viewpager)
    private ViewPager tuzuViewPager;
    
    @ViewMapping (id = R.id.left_returnBtn)
    private ImageView returnBtn;
    
    @ViewMapping (id = R.id.center_titleTextView)
    private TextView titleTextview;
    
    @ViewMapping (id = R.id.contentWebView)
    private  TextView contentWebView;

    @ViewMapping (id = R.id.right_Btn)
    private ImageView commentBtn;
    
    /**收藏*/
    @ViewMapping (id = R.id.favorite )
    private View favorite;

    @ViewMapping (id = R.id.share )
    private View shareText;
    
    /**评论*/
    @ViewMapping (id = R.id.recommend )
    private View recommend;
    
    @ViewMapping (id = R.id.praise )
    private View praise;
    
    @ViewMapping (id = R.id.praise_count )
    private TextView praise_count;
    
    
    
    private String apiUrl;
    
    @ViewMapping (id = R.id.font )
    private View font;
    // Counts font clicks modulo 6 and starts at 0, so the first click moves it to 1.
    private int fontStep;
    private float textSize;
    
    // One social service handle whose share content, platforms and WeChat settings are set in
    // initViewAction before openShare uses them.
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
    
    private TuzuPagerAdapter mViewPagerAdapter;
    // Starts empty; loaded items are appended here and showDetail reads it for the full-screen
    // gallery.
    private List<TuzuItem> mImages = new ArrayList<TuzuItem>();

    // Carries only the id and title extras; callers that route by tag use the four-argument
    // overload below.
    public static Intent getStartIntent(Context context, String id, String title) {
        Intent intent = new Intent(context, TuzuDetailActivity.class);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_TITLE, title);
        return intent;
    }

    /**
     * The tag "paike" opens a paike picture set, any other tag a news picture set.
     */
    public static Intent getStartIntent(Context context, String id, String title, String tag) {
        if ("paike".equals(tag)) {
            return PaikeInfoActivity.getStartIntent(context, id, title);
        }
        return getStartIntent(context, id, title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills all @ViewMapping fields from the layout, so it must come before any method that
        // touches a view.
        ViewMappingUtil.mapView(this, this);
        
        initTopbar();

        initView();
        
        initViewAction();
        // Fetches the count separately from the article, so the count can appear before or after
        // the content.
        getPraiseCount();
        contentWebView.setBackgroundColor(Color.BLACK);
    }
    
    private void initViewAction(){
        mController.setShareContent("掌赏仲恺");

        mController.getConfig().setPlatforms(SHARE_MEDIA.QZONE, 
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.SINA,
                SHARE_MEDIA.TENCENT);
        // The WeChat app id and secret are passed here as literal strings.
        mController.getConfig().supportWXPlatform(this,  "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");

        mController.getConfig().supportWXCirclePlatform(this, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
        
        shareText.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                mController.openShare(TuzuDetailActivity.this, false);
            }
        });
        
        recommend.setOnClickListener(new  View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Log.d("tuzu", "keyId="+getIntent().getStringExtra(KEY_ID)+"; menuId="+getIntent().getStringExtra(MENU_ID));
                Intent intent = CommonRecommendActivity.getStartIntent(getApplicationContext(), getIntent().getStringExtra(KEY_ID), getIntent().getStringExtra(MENU_ID));

                startActivity(intent);
                
            }
        });
        
        praise .setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                
                praise();
            }
        });
        
        favorite.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // apiUrl is empty until initView has built the article request; until then a click
                // does nothing.
                if(!TextUtils.isEmpty(apiUrl)){
                    
                    // The database write runs on a background thread and the toast on the UI
                    // thread; a false result gives no message.
                    new AsyncTask<Void, Integer, Boolean>(){

                        @Override
                        protected Boolean doInBackground(Void... params) {
                            // Stores the request cache key, title, type 2 and article id, so the
                            // favorite can later be matched to the same cached request.
                            return DBInstance.getInstance(getApplicationContext()).addCollect(
                                    new Collect(apiUrl, getIntent().getStringExtra(KEY_TITLE), 
                                            2, getIntent().getStringExtra(KEY_ID)));
                        }

                        @Override
                        protected void onPostExecute(Boolean result) {
                            super.onPostExecute(result);
                            if(result){
                                ToastManager.getInstance(TuzuDetailActivity.this.getApplicationContext()).makeToast("收藏成功");
                            }
                        }
                        
                        
                    }.execute();
                }
            }
        });
        
        // Captured once, before any font click, so every font step is measured from the starting
        // size and the size never drifts. getTextSize() returns pixels, so the steps are set in
        // pixels too.
        textSize = contentWebView.getTextSize();
        
        font.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                fontStep = (fontStep+1)%6;
                // Starting from 0, successive clicks give steps 1,2,3,4,5,0: base+2, base, base-1,
                // base-2, base (default), then base+1, and the cycle repeats.
                switch (fontStep) {
                case 0:
                    contentWebView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize+1);
                    break;
                case 1:
                    contentWebView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize+2);
                    break;
                case 2:
                    contentWebView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    break;
                case 3:
                    contentWebView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
                    break;
                case 4:
                    contentWebView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-2);
                    break;
                default:
                    contentWebView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    break;
                }
            }
        });
        
        commentBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Passes the id under the literal key "key_id", the key RecommendListActivity
                // reads, not under KEY_ID.
                startActivity(new Intent(TuzuDetailActivity.this, RecommendListActivity.class).putExtra("key_id", getIntent().getStringExtra(KEY_ID)));
            }
        });
    }
    
    /** 获取赞的数量*/
    private void getPraiseCount() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opID", "getPraiseCount");
        // Both count and praise requests send type 1 with the article id, so the count read
        // matches the object being liked.
        params.put("type", "1");
        params.put("objId", getIntent().getStringExtra(KEY_ID));
        // The TypeToken makes the data an Integer; the count view stays hidden unless the server
        // answers with success.
        Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.DEFAUL, params, new TypeToken<Result<Integer>>(){}, new OnNetResponseListener() {
            
            @Override
            public <T> void onSuccess(Parsing parsingType, T result) {
                if(result != null){
                    if(((Result)result).isSuccess()){
                        praise_count.setVisibility(View.VISIBLE);
                        praise_count.setText(((Result)result).getData() + "");
                    }
                }
            }
            
            @Override
            public void onFailed(Parsing parsingType, String errorMsg) {
                
            }
        });
        // Builds the request with the activity but sends it with the application context;
        // Downloader.getInstance is called with both.
        Downloader.getInstance(getApplicationContext()).getNetData(request);
    }

    
    private void praise() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("opID", "addPraise");
        params.put("type", "1");
        params.put("objId", getIntent().getStringExtra(KEY_ID));
        // Sends the stored device id along with the object id.
        params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(this, GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
        Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.DEFAUL, params, new TypeToken<Result>(){}, new OnNetResponseListener() {
            
            @Override
            public <T> void onSuccess(Parsing parsingType, T result) {
                // A null result or a result without success both show the failure toast.
                if(result != null && ((Result)result).isSuccess()){
                    ToastManager.getInstance(getApplicationContext()).makeToast("赞成功了!");
                }else{
                    ToastManager.getInstance(getApplicationContext()).makeToast("赞失败了...");
                }
                // Re-reads the count after every answer, successful or not, so the label follows
                // the server; a network failure in onFailed does not refresh it.
                getPraiseCount();
            }
            
            @Override
            public void onFailed(Parsing parsingType, String errorMsg) {
                ToastManager.getInstance(getApplicationContext()).makeToast("赞失败了...");
            }
        });
        Downloader.getInstance(getApplicationContext()).getNetData(request);
    }
    
    private void initView() {
        // Tapping any image opens the whole set, not just the tapped item.
        mViewPagerAdapter = new TuzuPagerAdapter(this,mImages, new TuzuPagerAdapter.OnClickListener() {
            
            @Override
            public void onImageClick(TuzuItem item) {
                showDetail();
            }
        });
        tuzuViewPager.setAdapter(mViewPagerAdapter);
        HashMap<String, String>  param = new HashMap<String, String>();
        // The article is requested by the same id used for likes and comments, together with the
        // app key and stored device id.
        param.put("nid", getIntent().getStringExtra(KEY_ID));
        param.put("opID", "getNews");
        param.put("appKey", "YOUR_APP_KEY");
        param.put("deviceId", SharedPreferenceUtil.getStringValueByKey(TuzuDetailActivity.this, GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
        Request<Result> request = Downloader.getInstance(this).getRequest(Parsing.NEWS_TUZU, param, new TypeToken<Result<TuzuContent>>() {}, new OnNetResponseListener() {
            
            @Override
            public <T> void onSuccess(Parsing parsingType, T result) {
                    // The data is of type TuzuContent, matching the TypeToken passed above. An
                    // answer without data is handled as a failed request.
                    TuzuContent content = (TuzuContent) ((Result)result).getData();
                    if (content == null) {
                        // Reuses the failure path so an empty answer shows the same network error
                        // toast.
                        onFailed(parsingType, null);
                        return;
                    }
                    // The HTML body is rendered as styled text; the scrolling movement method lets
                    // long bodies scroll inside the fixed-height view.
                    contentWebView.setText(Html.fromHtml(content.getContent()));
                    contentWebView.setTextColor(0xFFFFFFFF);
                    contentWebView.setMovementMethod(ScrollingMovementMethod.getInstance());
                    // Appends rather than replaces, so mImages grows on each success;
                    // notifyDataSetChanged then redraws the pager.
                    mImages.addAll(content.getTuzuItems());
                    mViewPagerAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Parsing parsingType, String errorMsg) {
                ToastManager.getInstance(TuzuDetailActivity.this).makeToast(
                        TuzuDetailActivity.this.getString(R.string.network_error));
            }
        }, 0);
        
        // Read before sending, so apiUrl is set as soon as initView returns and the favorite
        // button can use it even while the load is still in flight.
        apiUrl = request.getCacheKey();
        
        Downloader.getInstance(this).getNetData(request);
        // Overrides the search icon that initTopbar set, because initTopbar runs first in
        // onCreate.
        commentBtn.setImageResource(R.drawable.detail_comment_icon);
    }
    
    private void showDetail() {
        Intent intent = new Intent(this, ViewPagerActivity.class);
        ArrayList<String> photos = new ArrayList<String>();
        for(TuzuItem item : mImages){
            // Takes only the first URL of each item, so every item needs at least one URL; the
            // order of the list matches the pager.
            photos.add(item.getUrl()[0]);
        }
        intent.putStringArrayListExtra("photos", photos);
        startActivity(intent);
    }

    private void initTopbar() {
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Temporary icon; initView replaces it when onCreate calls it next.
        commentBtn.setImageResource(R.drawable.search_icon);

        String title = getIntent().getStringExtra(KEY_TITLE);
        // An empty or missing title leaves the layout's default title text in place.
        if (!TextUtils.isEmpty(title)) {
            titleTextview.setText(title);
        }
    }

}

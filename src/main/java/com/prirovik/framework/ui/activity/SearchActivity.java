/*
 * Runs a paged keyword search for news. The header's button stores the typed text and loads page
 * 0, pull-down reloads page 0, and pull-up asks for the next page. Every load goes through
 * getNewsList, which sends the key, the page index and the stored device id to Downloader. On
 * success it clears mNews for page 0 or appends for later pages, then refreshes the adapter. A
 * failed load steps currentPage back so the next pull-up asks for the same page again.
 */
package com.prirovik.framework.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.Common4TypesItemAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewUtil;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

    private RefreshListView newsListView;
    private EditText searchTitle;
    private Button searchBtn;
    private TextView top_title_center;
    private View headerView;

    /**
     * Zero-based page index: set to 0 by a search or pull-down, raised by one on pull-up, and
     * lowered by one when that load fails.
     */
    private int currentPage;
    private Common4TypesItemAdapter mNewsListAdapter;

    /**
     * The adapter is built on this list, so results are cleared and added in place; reassigning
     * the field would leave the adapter showing the old list.
     */
    private List<News> mNews = new ArrayList<News>();

    private List<News> mNews_head = new ArrayList<News>();

    /**
     * Last submitted search text; it starts empty, so a pull before any search sends an empty key.
     */
    private String searchValue="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        // initView must run first, because initAction and initViewData use newsListView and
        // headerView, which it assigns.
        initView();
        initAction();
        initViewData();

    }
    private void initViewData() {
        // The search box lives in a list header, so it scrolls together with the results.
        newsListView.addHeaderView(headerView);
        mNewsListAdapter = new Common4TypesItemAdapter(SearchActivity.this, mNews);
        newsListView.setAdapter(mNewsListAdapter);
    }

    private void initAction() {
        newsListView.setRefreshPull(RefreshListHelp.getRefreshHeader(this), new RefreshListView.OnPullRefreshListener() {
            @Override
            public void onPullRefresh() {
                // When offline, only the pull indicator is stopped; currentPage and the shown
                // results stay as they were.
                if (!NetWorkUtil.isNetWorkOK(SearchActivity.this)) {
                    ToastManager.getInstance(SearchActivity.this).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
                    newsListView.refreshComplete();
                    return;
                }
                currentPage = 0;
                getNewsList();
            }
        });
        newsListView.setRefreshMore(RefreshListHelp.getRefreshMore(this), new RefreshListView.OnMoreListener() {
            @Override
            public void onMore() {
                if (!NetWorkUtil.isNetWorkOK(SearchActivity.this)) {
                    ToastManager.getInstance(SearchActivity.this).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
                    newsListView.refreshComplete();
                    return;
                }
                // Example: after pages 0 and 1 have loaded, pull-up requests page 2; if that
                // fails, onFailed sets the index back to 1.
                currentPage = currentPage+1;
                getNewsList();
            }
        });
    }


    private void initView() {
        newsListView = (RefreshListView) findViewById(R.id.pullListView);
        mNetErrorLayout = findViewById(R.id.net_error_layout);
        mLoadingLayout = findViewById(R.id.loading_layout);
        LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with no parent; it reaches the screen only through addHeaderView in
        // initViewData.
        headerView = inflater.inflate(R.layout.news_listview_search_header,null);
        searchTitle = (EditText) headerView.findViewById(R.id.s_title);
        searchTitle
                .setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);

        searchBtn = (Button)headerView.findViewById(R.id.s_button);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty box is rejected; text made only of spaces is still sent as
                // the key.
                if (searchTitle.getText().toString().equals("")) {
                    ToastManager.getInstance(SearchActivity.this).makeToast("请输入查询内容");
                    return;
                }
                // Saved so that later pulls reuse this key even if the box is edited without
                // pressing the button.
                searchValue = searchTitle.getText().toString();
                currentPage = 0;
                getNewsList();
            }
        });

        top_title_center = (TextView)findViewById(R.id.center_titleTextView);
        top_title_center.setText("搜  索");

        //返回
        findViewById(R.id.left_returnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // INVISIBLE hides the right button but keeps its space in the title bar.
        findViewById(R.id.right_Btn).setVisibility(View.INVISIBLE);

    }

    private void getNewsList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("opID", "getSearchNewsList");
        params.put("appKey", "YOUR_APP_KEY");
        params.put("searchKey", searchValue);
        params.put("pageIndex", currentPage + "");
        // The device id comes from shared preferences under the system file and device-id key.
        params.put("deviceId", SharedPreferenceUtil.getStringValueByKey(SearchActivity.this, GlobalConfig.FILE_SYSTEM, GlobalConfig.APP_DEVICE_ID));
        Request<Result> request = Downloader.getInstance(SearchActivity.this).getRequest(
            Parsing.PY_NEWS_HOT, params,  new TypeToken<Result<NewsDataContent>>() {
        }, new OnNetResponseListener() {

                @Override
                public <T> void onSuccess(Parsing parsingType, T response) {
                    hideLoading();
                    // The unchecked cast relies on the TypeToken passed above being
                    // Result<NewsDataContent>.
                    Result<NewsDataContent> result = (Result<NewsDataContent>)response;
                    NewsDataContent content = result.getData();
                    // Page 0 replaces the old results; any later page is appended after them.
                    if (currentPage == 0) {
                        mNews.clear();
                        mNewsListAdapter.notifyDataSetChanged();
                    }

                    List<News> resultNews = content.getNewsList();
                    // A null list leaves mNews unchanged and skips setNoMore; the refresh
                    // indicator is still stopped below.
                    if (resultNews != null) {
                        mNews.addAll(resultNews);
                        mNewsListAdapter.notifyDataSetChanged();
                        newsListView.setNoMore(false);
                    }
                    newsListView.refreshComplete();

                }

                @Override
                public void onFailed(Parsing parsingType, String error) {
                    hideLoading();
                    // The check keeps the index from going below 0 when the first page fails.
                    if (currentPage > 0 ) {
                        currentPage = currentPage - 1;
                    }
                    newsListView.refreshComplete();
                    ToastManager.getInstance(SearchActivity.this).makeToast(error);
                }
            });
        // The request built above does nothing until it is handed to getNetData here.
        Downloader.getInstance(SearchActivity.this).getNetData(request);
    }

}

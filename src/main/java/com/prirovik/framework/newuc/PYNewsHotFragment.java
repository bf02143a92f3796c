/*
 * Loads a paged news feed from the network into a pull-to-refresh list. The list header holds an
 * image pager of top news with a dot indicator. onActivityCreated runs initView, initAction and
 * initViewData in that order, and initViewData ends with the first fetch. currentPage is shared
 * between the refresh listeners and the response callbacks: pull-to-refresh sets it to 0,
 * load-more raises it, and a failed load-more rolls it back. A page-0 reply replaces both lists
 * and the top news, while later pages only append to the main list.
 */
package com.prirovik.framework.newuc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.Common4TypesItemAdapter;
import com.prirovik.framework.bean.News;
import com.prirovik.framework.bean.NewsDataContent;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.view.IViewPager;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.prirovik.framework.view.ViewSwitcherHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PYNewsHotFragment extends CommonNetWorkFragment {

    /**
     * Inflated in onCreateView but attached as a list header; it is removed whenever there is no
     * top news.
     */
    private View headerView;
    private RefreshListView newsListView;

    private Common4TypesItemAdapter mNewsListAdapter;
    /**
     * Both lists are handed to adapters and only changed in place, never reassigned, so
     * notifyDataSetChanged sees the new contents.
     */
    private List<News> mNews = new ArrayList<News>();
    private List<News> mNews_head = new ArrayList<News>();

    private IViewPager mViewPager;
    private LinearLayout mHeadDotLayout;
    private ViewSwitcherHelper mSwitcherHelper;
    private ViewPagerAdapter mViewPagerAdapter;

    /**
     * Page index of the last request; starts at 0 and is read by the response callbacks to choose
     * between replace and append.
     */
    private int currentPage;


    @Override
    public String getMenuId() {
        return "203";
    }

    @Override
    public int getCurrentPage() {
        return currentPage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent because it goes into the list as a header, not into container.
        headerView = inflater.inflate(R.layout.news_listview_header, null);
        return inflater.inflate(R.layout.news_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first, since the other two use the views it looks up.
        initView();
        initAction();
        initViewData();
    }

    private void initViewData() {
        // The header is added before setAdapter, which older ListView versions require.
        newsListView.addHeaderView(headerView);
        mNewsListAdapter = new Common4TypesItemAdapter(getActivity(), mNews);
        newsListView.setAdapter(mNewsListAdapter);

        mViewPagerAdapter = new ViewPagerAdapter(getActivity(), mNews_head,
                new ViewPagerAdapter.OnClickListener() {
                    @Override
                    public void onImageClick(News news) {
                        showDetail(news);
                    }
                });
        mViewPager.setAdapter(mViewPagerAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Wraps positions past the end of the top-news list; with 3 items, position 7
                // gives 7 % 3 = 1.
                if (position > mNews_head.size() - 1) {
                    position = position % mNews_head.size();
                }
                // mSwitcherHelper is assigned a few lines below, before any data fills the pager.
                mSwitcherHelper.setCurrent(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mSwitcherHelper = new ViewSwitcherHelper(getActivity(), mHeadDotLayout);

        // First fetch; currentPage is still 0, so the reply fills both lists.
        getNewsList();
    }

    private void showDetail(News news) {
        Intent intent = null;
        // Items of type 2 open TuzuDetailActivity; all other types open CommonInformationActivity,
        // each with the id as a string.
        if (news.getType() != 2) {
            intent = CommonInformationActivity.getStartIntent(getActivity(),
                    news.getId() + "", news.getTitle());
        } else {
            intent = TuzuDetailActivity.getStartIntent(getActivity(), news.getId() + "",
                    news.getTitle());
        }
        getActivity().startActivity(intent);
    }

    private void initAction() {
        newsListView.setRefreshPull(RefreshListHelp.getRefreshHeader(getActivity()),
                new RefreshListView.OnPullRefreshListener() {
                    @Override
                    public void onPullRefresh() {
                        // Without a network the spinner is stopped and currentPage is left
                        // unchanged, so no page is skipped.
                        if (!NetWorkUtil.isNetWorkOK(getActivity())) {
                            ToastManager.getInstance(getActivity()).makeToast(
                                    getResources().getString(R.string.in_network_disable_state),
                                    false, false);
                            newsListView.refreshComplete();
                            return;
                        }
                        // Resetting to 0 makes the reply replace the list rather than append to
                        // it.
                        currentPage = 0;
                        getNewsList();
                    }
                });

        newsListView.setRefreshMore(RefreshListHelp.getRefreshMore(getActivity()),
                new RefreshListView.OnMoreListener() {
                    @Override
                    public void onMore() {
                        if (!NetWorkUtil.isNetWorkOK(getActivity())) {
                            ToastManager.getInstance(getActivity()).makeToast(
                                    getResources().getString(R.string.in_network_disable_state),
                                    false, false);
                            newsListView.refreshComplete();
                            return;
                        }
                        // Raised before the request; onFailed lowers it again, so a failed page
                        // can be asked for again.
                        currentPage++;
                        getNewsList();
                    }
                });
    }

    private void initView() {
        newsListView = (RefreshListView) getView().findViewById(R.id.pullListView);
        // These are inherited fields that showLoading and hideLoading work on.
        mNetErrorLayout = getView().findViewById(R.id.net_error_layout);
        mLoadingLayout = getView().findViewById(R.id.loading_layout);

        mViewPager = (IViewPager) headerView.findViewById(R.id.home_head_viewpager);
        mHeadDotLayout = (LinearLayout) headerView.findViewById(R.id.home_head_position);
        showLoading();
    }

    /**
     * 获取新闻列表数据
     */
    private void getNewsList() {

        // Request parameters come from the inherited getNewsListParams; the TypeToken makes the
        // parser produce a Result<NewsDataContent>, which onSuccess casts back.
        Request<Result> request = Downloader.getInstance(getActivity()).getRequest(
                Parsing.PY_NEWS_HOT, getNewsListParams(),
                new TypeToken<Result<NewsDataContent>>() {
                }, new OnNetResponseListener() {

                    @Override
                    public <T> void onSuccess(Parsing parsingType, T data) {
                        hideLoading();
                        Result<NewsDataContent> result = (Result<NewsDataContent>) data;
                        NewsDataContent content = result.getData();
                        // Top news is read only from page 0; later pages leave the pager as it is.
                        if (currentPage == 0) {
                            mNews.clear();
                            mNews_head.clear();
                            if (content.getTopNewsList() != null) {
                                mNews_head.addAll(content.getTopNewsList());
                            }
                            // Put back on the list in case an earlier reply with no top news took it off.
                            newsListView.removeHeaderView(headerView);
                            newsListView.addHeaderView(headerView);
                            mNewsListAdapter.notifyDataSetChanged();
                            mViewPagerAdapter.notifyDataSetChanged();
                            // Resets the dots to one per top-news item with the first selected.
                            mSwitcherHelper.setViewSwitcherTip(mNews_head.size(), 0);
                        }
                        // Checked on every reply, so the header stays hidden while there is no top
                        // news.
                        if (mNews_head == null || (mNews_head.size() == 0)) {
                            newsListView.removeHeaderView(headerView);
                        }
                        if (content.getNewsList() != null) {
                            mNews.addAll(content.getNewsList());
                        }
                        mNewsListAdapter.notifyDataSetChanged();
                        // Load-more is re-enabled after every success, even when the page comes
                        // back empty.
                        newsListView.setNoMore(false);
                        newsListView.refreshComplete();
                    }

                    @Override
                    public void onFailed(Parsing parsingType,
                                         String errorMsg) {
                        hideLoading();
                        // A failed load-more steps back one page; a failed page-0 load keeps the
                        // old data and only drops an empty header.
                        if (currentPage > 0) {
                            currentPage--;
                        } else if (mNews_head == null || (mNews_head.size() == 0)) {
                            newsListView.removeHeaderView(headerView);
                        }
                        newsListView.refreshComplete();
                        ToastManager.getInstance(getActivity()).makeToast(errorMsg);
                    }

                });
        // Sends the request; the listener above handles the reply.
        Downloader.getInstance(getActivity()).getNetData(request);

    }
}

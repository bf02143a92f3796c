/*
 * Shows a paged list of votes fetched from the server, with pull-to-refresh and load-more.
 * onCreate finds the views, shows the loading overlay, attaches the list listeners, then sets the
 * adapter and requests page 0. Each request sends opID getVoteList, the app key and pageIndex from
 * currentPage. A reply clears mVotes on page 0 and appends what arrived, while a failure steps the
 * page back. Every reply, success or failure, hides the loading overlay.
 */
package com.prirovik.framework.newuc;

import com.prirovik.framework.common.CommonUrlParams;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.CommonVoteAdapter;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.bean.Vote;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.view.RefreshListHelp;
import com.prirovik.framework.view.RefreshListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonVoteActivity extends Activity {

	private static final String SHOW_STYLE = "shop_style";
	private static final String KEY_ID = "key_id";
	private static final String KEY_TITLE = "key_title";
	
	private TextView center_titleTextView;
	private ImageView right_Btn;
	private ImageView left_returnBtn;
	private RefreshListView infoListView;
	
	private View mLoadingLayout;
	
	/**
	 * Zero-based page index of the last requested page: reset by pull, raised by load-more,
	 * lowered when a load-more fails.
	 */
	private int currentPage = 0;

	private List<Vote> mVotes = new ArrayList<Vote>();
	private CommonVoteAdapter mVotesListAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_page_title);
		initView();
		// Must follow initView, which assigns mLoadingLayout; with it still null, showLoading does
		// nothing.
		showLoading();
		initListViewAction();
		initViewData();
	}

	private void initView() {
		center_titleTextView = (TextView)findViewById(R.id.center_titleTextView);
		center_titleTextView.setText("投  票");
		right_Btn = (ImageView)findViewById(R.id.right_Btn);
		// INVISIBLE rather than GONE keeps the button's space in the layout.
		right_Btn.setVisibility(View.INVISIBLE);

		left_returnBtn	= (ImageView)findViewById(R.id.left_returnBtn);
		left_returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		infoListView 		= (RefreshListView) findViewById(R.id.pullListView);
		
	    mLoadingLayout = findViewById(R.id.loading_layout);
	}
	
	private void initViewData() {
		mVotesListAdapter = new CommonVoteAdapter(this, mVotes);
		infoListView.setAdapter(mVotesListAdapter);
	    getVoteList();
	}

	private void initListViewAction() {
		infoListView.setRefreshPull(RefreshListHelp.getRefreshHeader(this), new RefreshListView.OnPullRefreshListener() {
			@Override
			public void onPullRefresh() {
				if(!NetWorkUtil.isNetWorkOK(CommonVoteActivity.this)){
					ToastManager.getInstance(CommonVoteActivity.this).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					infoListView.refreshComplete();
					return;
				}
				currentPage = 0;
				getVoteList();					
			}
		});
		
		infoListView.setRefreshMore(RefreshListHelp.getRefreshMore(this), new RefreshListView.OnMoreListener() {
			@Override
			public void onMore() {
				if(!NetWorkUtil.isNetWorkOK(CommonVoteActivity.this)){
					ToastManager.getInstance(CommonVoteActivity.this).makeToast(getResources().getString(R.string.in_network_disable_state), false, false);
					infoListView.refreshComplete();
					return;
				}
				currentPage ++;
				getVoteList();		
			}
		});
	    
	}

	private void getVoteList() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("opID",		  "getVoteList");
		params.put("appKey", 	  "APP_KEY_PLACEHOLDER");
		params.put("pageIndex",   String.valueOf(currentPage));
		
        Request<Result> request = Downloader.getInstance(this).getRequest(CommonUrlParams.SERVER_URL + "/xhcb/appComAction.action", params,
                new TypeToken<Result<List<Vote>>>() {}, new OnNetResponseListener() {

                    @Override
                    public <T> void onSuccess(Parsing parsingType, T result) {
						hideLoading();
	                    final List<Vote> content = (List<Vote>) ((Result)result).getData();
	                    // Clears and notifies at once, so old rows vanish even if the reply brings
	                    // no votes.
	                    if (currentPage == 0) {
	                    	mVotes.clear();
	                    	mVotesListAdapter.notifyDataSetChanged();
	                    }
 
	                    // A null or empty reply only shows a toast and does not lower currentPage,
	                    // so after an empty page 2 the next load-more asks for page 3.
	                    if (content != null && content.size() > 0) {
	                    	mVotes.addAll(content);
	                    	mVotesListAdapter.notifyDataSetChanged();
	                    } else {
	                    	ToastManager.getInstance(CommonVoteActivity.this).makeToast("没有新数据！");
	                    }
	                    
	                    infoListView.setNoMore(false);
	                    infoListView.refreshComplete();
                    }

                    @Override
                    public void onFailed(Parsing parsingType, String errorMsg) {
                    	hideLoading();
                    	// Lowers the page after a failed load-more so a retry asks for the same
                    	// index; a failed page 0 stays at 0.
                    	if(currentPage > 0){
                    		currentPage --;
	                    }
                    	infoListView.refreshComplete();
                    	ToastManager.getInstance(CommonVoteActivity.this).makeToast(errorMsg);				
					}

		});
		Downloader.getInstance(this).getNetData(request);
	}
	
	/**
	 * Shows the overlay and, when it holds a progress dot, starts a rotate animation on that dot.
	 */
	protected void showLoading() {
		if(mLoadingLayout != null){
			mLoadingLayout.setVisibility(View.VISIBLE);
			if(mLoadingLayout.findViewById(R.id.head_progressDot) != null){
				mLoadingLayout.findViewById(R.id.head_progressDot).setAnimation(AnimationUtils.loadAnimation(this, R.anim.refresh_rotate));
				mLoadingLayout.findViewById(R.id.head_progressDot).getAnimation().start();
			}		
	    }
	}
   
	/**
	 * reset is wrapped because getAnimation returns null when no animation was ever set on the
	 * dot; the exception is printed and ignored.
	 */
	protected void hideLoading() {
		if(mLoadingLayout != null){
			mLoadingLayout.setVisibility(View.GONE);
			if(mLoadingLayout.findViewById(R.id.head_progressDot) != null){
				try{
					mLoadingLayout.findViewById(R.id.head_progressDot).getAnimation().reset();
				}catch(Exception e){
					e.printStackTrace();
				}
			}		
	    }
	}
	/**
	 * A null context throws IllegalArgumentException instead of building an intent.
	 */
	public static Intent getStartIntent(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
    	Intent intent = new Intent(context, CommonVoteActivity.class);
    	return intent;
    }
}

// Stand-in for maxwin's XListView (PLA variant): a list with "refresh" and "load more" actions.
// Written from newuc/GOTO_ArtFragment, SuishouPaiFragment and ZhutiPaiFragment. It hosts a
// single-column android.widget.ListView; there is no pull gesture: the header row ("点击刷新",
// with the last refresh time) is clicked to refresh, and the footer row ("加载更多", shown only
// when pull-load is enabled) is clicked to load more.
package me.maxwin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.huewu.pla.lib.internal.PLA_AdapterView;

public class XListView extends PLA_AdapterView<ListAdapter> {

	/** Told when the user asks for a refresh or for more items. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final String HEADER_TEXT = "点击刷新";
	private static final String HEADER_REFRESHING_TEXT = "正在刷新...";
	private static final String HEADER_TIME_PREFIX = "最近更新：";
	private static final String FOOTER_TEXT = "加载更多";
	private static final String FOOTER_LOADING_TEXT = "正在加载...";

	private ListView mListView;
	private TextView mHeaderView;
	private TextView mFooterView;
	private IXListViewListener mListener;
	private String mRefreshTime = "";
	private boolean mPullLoadEnabled;
	private boolean mRefreshing;
	private boolean mLoadingMore;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	/** Builds the inner list with its header and footer rows; later calls do nothing. */
	public void initWithContext(Context context) {
		if (mListView != null) {
			return;
		}
		mListView = new ListView(context);
		addView(mListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mHeaderView = newRowText(context);
		mHeaderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		mListView.addHeaderView(wrap(context, mHeaderView), null, false);

		mFooterView = newRowText(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.setVisibility(View.GONE);
		mListView.addFooterView(wrap(context, mFooterView), null, false);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				performItemClick(view, position - mListView.getHeaderViewsCount(), id);
			}
		});
		updateHeader();
		updateFooter();
	}

	public void setAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	/** Shows (true) or hides (false) the "加载更多" row. */
	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnabled = enable;
		if (!enable) {
			mLoadingMore = false;
		}
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** Ends a refresh: the header can be clicked again. */
	public void stopRefresh() {
		mRefreshing = false;
		updateHeader();
	}

	/** Ends a load-more: the footer can be clicked again. */
	public void stopLoadMore() {
		mLoadingMore = false;
		updateFooter();
	}

	/** The time shown in the header as the last refresh; empty or null shows none. */
	public void setRefreshTime(String time) {
		mRefreshTime = time == null ? "" : time;
		updateHeader();
	}

	private void startRefresh() {
		if (mRefreshing) {
			return;
		}
		mRefreshing = true;
		updateHeader();
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mPullLoadEnabled || mLoadingMore) {
			return;
		}
		mLoadingMore = true;
		updateFooter();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void updateHeader() {
		if (mHeaderView == null) {
			return;
		}
		if (mRefreshing) {
			mHeaderView.setText(HEADER_REFRESHING_TEXT);
		} else if (TextUtils.isEmpty(mRefreshTime)) {
			mHeaderView.setText(HEADER_TEXT);
		} else {
			mHeaderView.setText(HEADER_TEXT + "  " + HEADER_TIME_PREFIX + mRefreshTime);
		}
	}

	private void updateFooter() {
		if (mFooterView == null) {
			return;
		}
		mFooterView.setVisibility(mPullLoadEnabled ? View.VISIBLE : View.GONE);
		mFooterView.setText(mLoadingMore ? FOOTER_LOADING_TEXT : FOOTER_TEXT);
	}

	private static TextView newRowText(Context context) {
		TextView text = new TextView(context);
		int pad = Math.round(12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setGravity(Gravity.CENTER);
		text.setClickable(true);
		return text;
	}

	/** A header/footer row whose height follows the text's visibility (0 when it is GONE). */
	private static View wrap(Context context, TextView text) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}
}

// Stand-in for maxwin's XListView (PLA variant): a list with "refresh" and "load more" actions.
// Written from newuc/GOTO_ArtFragment, SuishouPaiFragment and ZhutiPaiFragment. A grid (see
// PLA_AdapterView) whose adapter is wrapped with two extra cells once a listener is set; there is
// no pull gesture: the first cell ("点击刷新", with the last refresh time) is clicked to refresh,
// and the last cell ("加载更多", shown only when pull-load is enabled) is clicked to load more.
// Without a listener (PYImpressArtFragment uses the same layout as a plain GridView) the adapter
// shows only its own items.
package me.maxwin.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.BaseAdapter;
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

	private final RowsAdapter mRows = new RowsAdapter();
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

	/** Builds the header and footer cells; later calls do nothing. */
	public void initWithContext(Context context) {
		if (mHeaderView != null) {
			return;
		}
		mHeaderView = newRowText(context);
		mHeaderView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		mFooterView = newRowText(context);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Item positions here skip the header cell, unlike maxwin's XListView, where the
				// header is a list header and counts as position 0.
				dispatchItemClick(view, position - mRows.headerCount(), id);
			}
		});
		updateHeader();
		updateFooter();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mRows.setInner(adapter);
		super.setAdapter(mRows);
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
		mRows.notifyDataSetChanged();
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
		mRows.notifyDataSetChanged();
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

	/** The caller's adapter plus the header and footer cells. */
	private class RowsAdapter extends BaseAdapter {
		private ListAdapter mInner;
		private final DataSetObserver mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}
		};

		void setInner(ListAdapter inner) {
			if (mInner != null) {
				mInner.unregisterDataSetObserver(mObserver);
			}
			mInner = inner;
			if (inner != null) {
				inner.registerDataSetObserver(mObserver);
			}
			notifyDataSetChanged();
		}

		int headerCount() {
			return mListener != null ? 1 : 0;
		}

		private int innerCount() {
			return mInner == null ? 0 : mInner.getCount();
		}

		private boolean hasFooter() {
			return mListener != null && mPullLoadEnabled;
		}

		@Override
		public int getCount() {
			return headerCount() + innerCount() + (hasFooter() ? 1 : 0);
		}

		/** The header/footer cell at position, or null for one of the caller's items. */
		private View extraCell(int position) {
			if (position < headerCount()) {
				return mHeaderView;
			}
			return position >= headerCount() + innerCount() ? mFooterView : null;
		}

		@Override
		public Object getItem(int position) {
			return extraCell(position) != null ? null : mInner.getItem(position - headerCount());
		}

		@Override
		public long getItemId(int position) {
			return extraCell(position) != null ? -1 : mInner.getItemId(position - headerCount());
		}

		@Override
		public int getViewTypeCount() {
			return (mInner == null ? 1 : mInner.getViewTypeCount()) + 1;
		}

		@Override
		public int getItemViewType(int position) {
			return extraCell(position) != null ? IGNORE_ITEM_VIEW_TYPE
					: mInner.getItemViewType(position - headerCount());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cell = extraCell(position);
			return cell != null ? cell : mInner.getView(position - headerCount(), convertView, parent);
		}
	}
}

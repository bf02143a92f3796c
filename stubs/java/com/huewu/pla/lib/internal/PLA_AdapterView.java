// Stand-in for PinterestLikeAdapterView's PLA_AdapterView: the base of me.maxwin.view.XListView,
// kept for its item-click listener type. Written from the callers in newuc/GOTO_ArtFragment,
// SuishouPaiFragment and ZhutiPaiFragment. A plain GridView here: its columns come from the
// layout's android:numColumns (no staggered layout).
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;

public abstract class PLA_AdapterView<T extends Adapter> extends GridView {

	/** Told when an item of the list is clicked; view is the clicked row's view. */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Calls the item-click listener, if any. */
	protected void dispatchItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
		}
	}
}

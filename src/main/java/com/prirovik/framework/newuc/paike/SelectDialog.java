/*
 * Shows a list of strings as white text rows in a dialog. Tapping a row stores its position, hands
 * it to the listener and closes the dialog. Both constructors build the content view at once, and
 * show() sizes the window before displaying it. A listener has to be set before any row is tapped,
 * because the click handler calls it with no null check.
 */
package com.prirovik.framework.newuc.paike;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.util.LayoutUtil;

import java.util.ArrayList;

public class SelectDialog extends Dialog {

	private Context mContext;
	private ArrayList<String> mTextList = new ArrayList<String>();
	/**
	 * Last tapped position; 0 before any tap.
	 */
	private int mSelectItemPositionIndex;
	private LibOnItemSelectedListener mOnItemSelectedListener;

	public interface LibOnItemSelectedListener {
		public void onItemSelected(int position);
	}

	public SelectDialog(Context context, ArrayList<String> textList) {
		super(context, R.style.Dialog);
		// Keeps the caller's list itself, so later changes to it feed the adapter.
		mTextList = textList;
		mContext = context;
		initView();
	}

	public SelectDialog(Context context, String[] textList) {
		super(context, R.style.Dialog);
		mContext = context;
		for (String text : textList) {
			mTextList.add(text);
		}
		initView();
	}

	public int getSelectedItemPosition() {
		return mSelectItemPositionIndex;
	}

	public void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_dialog_select, null);
		ListView selectList = (ListView) view.findViewById(R.id.select_list);
		selectList.setAdapter(new SelectListAdapter());
		selectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				mSelectItemPositionIndex = position;
				// The listener runs before dismiss, so it sees the dialog still open.
				mOnItemSelectedListener.onItemSelected(position);
				dismiss();
			}
		});
		setContentView(view);
	}

	@Override
	public void show() {
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Overrides whatever gravity and width callers set before show().
		params.gravity = Gravity.CENTER;
		DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
		// Uses 80% of the shorter screen side, so 1080x1920 gives 864 pixels in either
		// orientation.
		int width = outMetrics.widthPixels < outMetrics.heightPixels ? outMetrics.widthPixels : outMetrics.heightPixels;
		params.width = (int) (width * 0.8);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		super.show();
	}

	public void setOnItemSelectedListener(LibOnItemSelectedListener onItemSelectedListener) {
		mOnItemSelectedListener = onItemSelectedListener;
	}

	private class SelectListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mTextList.size();
		}

		@Override
		public Object getItem(int position) {
			return mTextList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are plain positions, matching the click handler's position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView value = null;
			// Styling is applied only to new rows; recycled rows keep theirs and only get new
			// text.
			if (convertView == null) {
				value = new TextView(mContext);
				value.setTextColor(Color.WHITE);
				value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				// 15 dp is converted to pixels by LayoutUtil for all four sides.
				int padding = LayoutUtil.GetPixelByDIP(mContext, 15);
				value.setPadding(padding, padding, padding, padding);
				value.setBackgroundResource(R.drawable.select_dialog_item_selector);
			} else {
				value = (TextView) convertView;
			}

			value.setText(mTextList.get(position));

			return value;
		}
	}

}

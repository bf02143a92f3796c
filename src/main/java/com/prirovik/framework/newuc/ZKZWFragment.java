/*
 * Shows six tappable views and opens ChangFragmentActivity for each, passing under the extra
 * "tofragment" a key equal to the tapped view's id name. The views are found through the activity
 * once it is created, and this fragment's onClick handles every click.
 */
package com.prirovik.framework.newuc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.framework.R;
import com.prirovik.framework.util.ChangFragmentActivity;

public class ZKZWFragment extends CommonContentFragment implements
		View.OnClickListener {
	private View zwgk, zmhd, wsbs, tzsp, xnjc, ztc;
	/**
	 * Rebuilt on every click; the field only holds the latest intent.
	 */
	private Intent intent;

	@Override
	public String setTitle() {
		return getResources().getString(R.string.main_page_gov);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public boolean isTouchIntercept(MotionEvent ev, int moveDistance) {

		return false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.zkzw_fragment, null);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		zwgk = getActivity().findViewById(R.id.zwgk);
		zmhd = getActivity().findViewById(R.id.zmhd);
		wsbs = getActivity().findViewById(R.id.wsbs);
		tzsp = getActivity().findViewById(R.id.tzsp);
		xnjc = getActivity().findViewById(R.id.xnjc);
		ztc = getActivity().findViewById(R.id.ztc);
		zwgk.setOnClickListener(this);
		zmhd.setOnClickListener(this);
		wsbs.setOnClickListener(this);
		tzsp.setOnClickListener(this);
		xnjc.setOnClickListener(this);
		ztc.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id outside the six starts the activity with no tofragment extra at all.
		intent = new Intent(getActivity(), ChangFragmentActivity.class);
		switch (v.getId()) {
		case R.id.zwgk:
			intent.putExtra("tofragment", "zwgk");
			break;
		case R.id.zmhd:
			intent.putExtra("tofragment", "zmhd");
			break;
		case R.id.wsbs:
			intent.putExtra("tofragment", "wsbs");
			break;
		case R.id.tzsp:
			intent.putExtra("tofragment", "tzsp");
			break;
		case R.id.xnjc:
			intent.putExtra("tofragment", "xnjc");
			break;
		case R.id.ztc:
			intent.putExtra("tofragment", "ztc");
			break;
		default:
			break;
		}
		getActivity().startActivity(intent);
	}
}

/*
 * Shows five service buttons, each of which opens List2ListActivity with a fixed menu id, title
 * and display style. onCreateView inflates the layout, and onActivityCreated then finds the
 * buttons through the activity and makes this fragment their click listener. onClick maps the
 * clicked view's id to the request, and the touch and show/hide hooks of the base class are left
 * inert.
 */
package com.prirovik.framework.newuc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.NewsShowStyle;

public class ServiceFragment extends CommonContentFragment implements
		View.OnClickListener {

	private ImageButton peopleservices_phone;
	private ImageButton peopleservices_health;
	private ImageButton peopleservices_car;
	private ImageButton peopleservices_edu;
	private ImageButton peopleservices_work;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null root, the layout_ attributes of the XML root are not applied against the
		// container.
		return inflater.inflate(R.layout.people_server, null);
	}

	@Override
	public String setTitle() {
		return "便民服务";
	}

	@Override
	public boolean isTouchIntercept(MotionEvent event, int moveDistance) {
		return false;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Lookups go through the activity's whole view tree, so they work only once this
		// fragment's view is attached, which is true by onActivityCreated.
		peopleservices_phone = (ImageButton) getActivity().findViewById(
				R.id.peopleservices_phone);
		peopleservices_health = (ImageButton) getActivity().findViewById(
				R.id.peopleservices_health);
		peopleservices_car = (ImageButton) getActivity().findViewById(
				R.id.peopleservices_car);
		peopleservices_edu = (ImageButton) getActivity().findViewById(
				R.id.peopleservices_edu);
		peopleservices_work = (ImageButton) getActivity().findViewById(
				R.id.peopleservices_work);
		
		peopleservices_phone.setClickable(true);
		peopleservices_health.setClickable(true);
		peopleservices_car.setClickable(true);
		peopleservices_edu.setClickable(true);
		peopleservices_work.setClickable(true);
		peopleservices_phone.setOnClickListener(this);
		peopleservices_health.setOnClickListener(this);
		peopleservices_car.setOnClickListener(this);
		peopleservices_edu.setOnClickListener(this);
		peopleservices_work.setOnClickListener(this);
		

	}

	@Override
	public void onClick(View v) {
		String title;
		Intent intent;
		String menuid;
		// Phone opens menu 230 in PHONELIST style; car 231, work 232, health 233 and edu 234 use
		// DEFAULT style.
		switch (v.getId()) {
		case R.id.peopleservices_phone:
			title = "常用电话";
			menuid = "230";
			intent = List2ListActivity.getStartIntent(getActivity(),
					"" + menuid, title, NewsShowStyle.PHONELIST);
			getActivity().startActivity(intent);
			break;
		case R.id.peopleservices_health:
			title = "医疗健康";
			menuid = "233";
			intent = List2ListActivity.getStartIntent(getActivity(),
					"" + menuid, title, NewsShowStyle.DEFAULT);
			getActivity().startActivity(intent);
			break;
		case R.id.peopleservices_edu:
			title = "文化教育";
			menuid = "234";
			intent = List2ListActivity.getStartIntent(getActivity(),
					"" + menuid, title, NewsShowStyle.DEFAULT);
			getActivity().startActivity(intent);
			break;
		case R.id.peopleservices_car:
			title = "交通出行";
			menuid = "231";
			intent = List2ListActivity.getStartIntent(getActivity(),
					"" + menuid, title, NewsShowStyle.DEFAULT);
			getActivity().startActivity(intent);
			break;
		case R.id.peopleservices_work:
			title = "求职就业";
			menuid = "232";
			intent = List2ListActivity.getStartIntent(getActivity(),
					"" + menuid, title, NewsShowStyle.DEFAULT);
			getActivity().startActivity(intent);
			break;
		// Reached only for a view without one of the five ids: it opens the phone menu 230, but in
		// DEFAULT style rather than PHONELIST.
		default:
			title = "常用电话";
			menuid = "230";
			intent = List2ListActivity.getStartIntent(getActivity(),
					"" + menuid, title, NewsShowStyle.DEFAULT);
			getActivity().startActivity(intent);
			break;
		}
	}

}

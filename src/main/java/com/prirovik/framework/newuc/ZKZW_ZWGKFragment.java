/*
 * Shows six image buttons and, on a tap, opens List2ListActivity for the tapped category with its
 * title and menu id, in the default news style. onActivityCreated finds the buttons and makes this
 * fragment their click listener, after onCreateView has inflated the layout. getMenuId always
 * reports "31", and getCurrentPage reports currentPage, which stays 0.
 */
package com.prirovik.framework.newuc;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.NewsShowStyle;

public class ZKZW_ZWGKFragment extends CommonNetWorkFragment implements
		View.OnClickListener {

	private ImageView pyzw_notice;

	private ImageView pyzw_file;

	private ImageView pyzw_report;

	private ImageView pyzw_fiscal;

	private ImageView pyzw_major;

	private ImageView pyzw_plan;

	/**
	 * Nothing in this class assigns it, so it keeps its default of 0.
	 */
	private int currentPage;

	@Override
	public String getMenuId() {
		return "31";
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.governmentopen, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are looked up through the host activity, not the fragment's own view. So the
		// ids must be unique in the activity, and the inflated layout must already be attached.
		pyzw_notice = (ImageView) getActivity().findViewById(R.id.pyzw_notice);
		pyzw_file = (ImageView) getActivity().findViewById(R.id.pyzw_file);
		pyzw_report = (ImageView) getActivity().findViewById(R.id.pyzw_report);
		pyzw_fiscal = (ImageView) getActivity().findViewById(R.id.pyzw_fiscal);
		pyzw_major = (ImageView) getActivity().findViewById(R.id.pyzw_major);
		pyzw_plan = (ImageView) getActivity().findViewById(R.id.pyzw_plan);
		pyzw_notice.setOnClickListener(this);
		pyzw_file.setOnClickListener(this);
		pyzw_report.setOnClickListener(this);
		pyzw_fiscal.setOnClickListener(this);
		pyzw_major.setOnClickListener(this);
		pyzw_plan.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// These defaults match the notice case and stay if the id matches none of the six; a tap
		// on pyzw_file, for example, gives "政府文件" and "208".
		String title = "公示公告";
		String menuid = "207";
		switch (v.getId()) {
		case R.id.pyzw_notice:
			title = "公示公告";
			menuid = "207";
			break;
		case R.id.pyzw_file:
			title = "政府文件";
			menuid = "208";
			break;
		case R.id.pyzw_report:
			title = "总结报告";
			menuid = "209";
			break;
		case R.id.pyzw_fiscal:
			title = "财政信息";
			menuid = "210";
			break;
		case R.id.pyzw_major:
			title = "重大项目";
			menuid = "211";
			break;
		case R.id.pyzw_plan:
			title = "发展规划";
			menuid = "212";
			break;
		}

		Intent intent = List2ListActivity.getStartIntent(getActivity(), ""
												+ menuid, title,
				NewsShowStyle.DEFAULT);
		getActivity().startActivity(intent);
	}

}

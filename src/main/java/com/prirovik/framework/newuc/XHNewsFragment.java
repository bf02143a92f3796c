/*
 * Defines the news tab: its title and a three-page adapter. Page fragments are created by class
 * name from the items array, which is parallel to the titles array. The page count comes from
 * titles.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class XHNewsFragment extends CommonTabContentFragment{

	@Override
	public String setTitle() {
		return "新华资讯";
	}

	@Override
	protected FragmentPagerAdapter initPageAdapter() {
		final String [] titles ={"广东发布","中国网事","新华社发布"};
		final String [] items ={XHNewsPublishFragment.class.getName(),XHNewsTodayHostFragment.class.getName(),XHNewsImportantFragment.class.getName()};
		
		return new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				// Each page gets an empty Bundle, e.g. position 0 builds XHNewsPublishFragment
				// under the title "广东发布".
				return Fragment.instantiate(getActivity(), items[position], args);
			}
			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}
			
			@Override
			public int getCount() {
				return titles.length;
			}
		};
		
	}
	
}

/*
 * Defines the reading tab: its title and a three-page FragmentPagerAdapter. The titles and items
 * arrays are parallel by position, and getCount follows titles, so both arrays must change
 * together. Each page fragment is created by class name with an empty Bundle.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirovik.framework.yuedu.ShuPingFragment;
import com.prirovik.framework.yuedu.XHChangXiaoFragment;
import com.prirovik.framework.yuedu.XHShuXunFragment;

public class VoteFragment extends CommonTabContentFragment{
	
	@Override
	public String setTitle() { 
		return "阅  读";
	}

	@Override
	protected FragmentPagerAdapter initPageAdapter() {
		final String [] titles ={"新华书讯","畅销榜","精彩书评"};
		final String [] items ={XHShuXunFragment.class.getName(),XHChangXiaoFragment.class.getName(),ShuPingFragment.class.getName()};
		// Uses the activity's fragment manager, not this fragment's child manager.
		return new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				// Creates page fragments by class name through Fragment.instantiate, e.g. position
				// 1 builds XHChangXiaoFragment under the title "畅销榜".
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

/*
 * Tab container with three titled pages; each page's fragment is created by class name through a
 * FragmentPagerAdapter on the activity's support fragment manager.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class DreamHomeFragment extends CommonTabContentFragment {

	@Override
	public String setTitle() {
		return "梦里客家";
	}
	
	@Override
	protected FragmentPagerAdapter initPageAdapter() {
		// titles and items are matched by index, and getCount uses titles' length, so both arrays
		// must stay the same length and order.
		final String titles[] = new String[] { "歌曲MV", "世界客都", "梅州手机报"};
		final String items[] = new String[] {DreamHomeSongFragment.class.getName(),
				DreamHomeStoryFragment.class.getName(),
				DreamHomeNewspaperFragment.class.getName()};
	    
	    return new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle bundle = new Bundle();
                // Each page gets an empty bundle, so it depends on its getMenuId for what it
                // shows.
                return Fragment.instantiate(getActivity(), items[position], bundle);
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

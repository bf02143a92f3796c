/*
 * Builds a two-tab pager and supplies its title to the tab container base. Titles and class names
 * are paired by index, and each page is created by name with an empty Bundle.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

public class PaiKeFragment extends CommonTabContentFragment {
    @Override
    protected FragmentPagerAdapter initPageAdapter() {
        final String[] titles = {"排行榜", "随手拍"};
        // Must stay the same length as titles, which getCount reads.
        final String[] items = {ZhutiPaiFragment.class.getName(), SuishouPaiFragment.class.getName()};
        // Pages are hosted by the activity's support fragment manager.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                Bundle args = new Bundle();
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
        return adapter;
    }

    @Override
    public String setTitle() {
        return "拍  客";
    }
}

/*
 * Builds a two-tab news pager and supplies the screen title to the tab container base. The adapter
 * turns each index into a page fragment by class name. It reads the tab label from the matching
 * entry of titles.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 仲恺新闻
 */
public class PYNewsFragment extends CommonTabContentFragment {

    @Override
    public String setTitle() {
        return "仲恺新闻";
    }

    @Override
    protected FragmentPagerAdapter initPageAdapter() {
        final String[] titles = {"热点", "仲恺TV"};
        // Paired with titles by index; getCount reads titles, so both arrays must stay equal in
        // length.
        final String[] items = {PYNewsHotFragment.class.getName(), PYNewsTVFragment.class.getName()};
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

            @Override
            public android.support.v4.app.Fragment getItem(int position) {
                Bundle args = new Bundle();
                // Each page gets a fresh empty Bundle, so pages receive no arguments.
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
}

/*
 * Builds the four-tab pager for this screen and its title for the parent tab container. The titles
 * and class-name arrays are paired by index. The adapter creates each page fragment from its class
 * name with an empty Bundle.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 仲恺形象
 */
public class PYImpressFragment extends CommonTabContentFragment {

    @Override
    public String setTitle() {
        return "印象仲恺";
    }

    @Override
    protected FragmentPagerAdapter initPageAdapter() {
        // Page count comes from titles, so items must keep the same length and order.
        final String[] titles = {"仲恺概况", "仲恺文化", "民俗艺术", "仲恺视频"};
        final String[] items = {PYImpressSurveyFragment.class.getName(), PYImpressCultureFragment.class.getName(),
                PYImpressArtFragment.class.getName(), PYImpressTVFragment.class.getName()};
        // Uses the activity's support fragment manager to host the pages.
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
}

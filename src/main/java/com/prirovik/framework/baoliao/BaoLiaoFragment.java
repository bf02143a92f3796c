/*
 * Fills the 报料 tab with a two-page pager: the shared list of reports and an upload page.
 * initPageAdapter pairs each page index with a title and a fragment class name. Its getItem
 * creates that fragment by class name, with an empty Bundle, when the pager asks for the page.
 */
package com.prirovik.framework.baoliao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirovik.framework.newuc.CommonTabContentFragment;

public class BaoLiaoFragment extends CommonTabContentFragment {

    @Override
    public String setTitle(){
        return "报料";
    }
    @Override
    protected FragmentPagerAdapter initPageAdapter() {


        // These arrays run in parallel: titles[i] names the page built from items[i]. getCount
        // uses titles.length, so both arrays must keep the same length and order.
        final String[] titles = new String[]{"大家的报料", "报料上传"};
        final String[] items = new String[]{BaoLiaosFragment.class.getName(),
                BaoLiaoUploadFragment.class.getName()};
        FragmentPagerAdapter fragmentPagerAdapter = null;


        fragmentPagerAdapter = new FragmentPagerAdapter(
                getActivity().getSupportFragmentManager()) {


            @Override
            public Fragment getItem(int i) {
                Bundle bundle = new Bundle();

                // Fragment.instantiate builds the class through reflection, so each listed class
                // needs a public no-argument constructor.
                Fragment fragment = Fragment.instantiate(getActivity(),
                        items[i], bundle);
                return fragment;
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


        return fragmentPagerAdapter;
    }
}

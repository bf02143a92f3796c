/*
 * Tab container titled with the main_page_goto string whose pager offers two pages, a survey
 * fragment and a culture fragment, each with a fixed title.
 */
package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.prirovik.framework.R;

public class GoToZKFragment extends CommonTabContentFragment {

	@Override
	public String setTitle() {
		return getResources().getString(R.string.main_page_goto);
	}
	
	@Override
	protected FragmentPagerAdapter initPageAdapter() {
		final String[] titles = {"仲恺概况","人文仲恺"};
		// Parallel to titles: position 0 is PYImpressSurveyFragment under the first title, and
		// position 1 is PYImpressCultureFragment under the second.
		final String[] items = {PYImpressSurveyFragment.class.getName(),PYImpressCultureFragment.class.getName()};
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(
				getActivity().getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Bundle args = new Bundle();
				// Creates the fragment by class name with an empty argument Bundle.
				return Fragment.instantiate(getActivity(),
						items[position], args);
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return titles[position];
			}

			@Override
			public int getCount() {
				// The page count comes from titles, so items must hold at least as many entries.
				return titles.length;
			}
		};
		return adapter;
	}
}

package com.prirovik.framework.newuc;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.prirovik.framework.R;
import com.prirovik.framework.view.CustomLinearLayout;
import com.prirovik.framework.view.viewpagerindicator.TabPageIndicator;

/**
 * tab页面
 */
public abstract class CommonTabContentFragment extends CommonContentFragment {
    /**
     * Tab切换
     */
    private TabPageIndicator mIndicator;
    /**
     * 页面选择
     */
    private ViewPager mPage;

    /**
     * Never null after initTabIndicator. isTouchIntercept and onDetach rely on this.
     */
    private FragmentPagerAdapter mPageAdapter;

    /**
     * Set by the pager's touch listener: false while a drag is in progress, true otherwise.
     */
    public boolean shouldIntercept = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_tab_pager_layout, container, false);
    }

    @Override
    public boolean isTouchIntercept(MotionEvent ev, int moveDistance) {
        // No pages means no intercept. Otherwise it intercepts unless a drag is in progress;
        // during a drag it intercepts only when the pager can move that way. A positive moveDistance on
        // the first page, or a negative moveDistance on the last page, is left to the parent.
        return mPageAdapter.getCount() != 0 && (shouldIntercept || ((mPage.getCurrentItem() != 0 || moveDistance <= 0)
                && (mPage.getCurrentItem() != mPageAdapter.getCount() - 1 || moveDistance >= 0)));
    }

    @Override
    public void onHide() {
        ((CustomLinearLayout) getView().findViewById(R.id.tab_layout)).setHidden(true);
    }

    @Override
    public void onShow() {
        ((CustomLinearLayout) getView().findViewById(R.id.tab_layout)).setHidden(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        findViews(view);
        initTabIndicator();
    }

    /**
     * 初始化视图组件
     */
    private void findViews(View view) {
        mIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);
        mPage = (ViewPager) view.findViewById(R.id.pager);
    }

    /**
     * 初始化Adapter和Indicator
     */
    private void initTabIndicator() {
        mPageAdapter = initPageAdapter();
        // The fallback adapter has zero pages, so getItem is never called and the tabs stay empty.
        if (mPageAdapter == null) {
            shouldIntercept = false;
            mPageAdapter = new FragmentPagerAdapter(getActivity().getSupportFragmentManager()) {

                @Override
                public int getCount() {
                    return 0;
                }

                @Override
                public Fragment getItem(int index) {
                    return Fragment.instantiate(getActivity(), HomeFragment.class.getName());
                }

            };
        }
        mPage.setAdapter(mPageAdapter);
        mIndicator.setViewPager(mPage);
        mPage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any non-move event, including UP and DOWN, restores interception. Returning
                // false lets the pager still handle the touch.
                shouldIntercept = !(event.getAction() == MotionEvent.ACTION_MOVE);
                return false;
            }
        });

    }

    @Override
    public void onDetach() {
        // Removes the pager's child fragments from the activity's fragment manager so they are not
        // restored or left behind after this fragment goes.
        int nFragmentCount = mPageAdapter.getCount();
        for (int nIndex = 0; nIndex < nFragmentCount; nIndex++) {
            long id = mPageAdapter.getItemId(nIndex);
            String strFragmentName = makeFragmentName(mPage.getId(), id);
            Fragment fragment = getActivity().getSupportFragmentManager()
                    .findFragmentByTag(strFragmentName);
            if (fragment != null && isRemoving()) {
                FragmentTransaction fragmentTransaction = getActivity()
                        .getSupportFragmentManager().beginTransaction();
                // Each removal is its own commit, made only when this fragment is removed: while the
                // activity is destroyed (or recreated) a commit throws, and the children go with it.
                fragmentTransaction.remove(fragment).commit(); // 删除Fragment
            }

        }
        super.onDetach();
    }

    /**
     * 生成ViewPager中Fragment使用的标签
     */
    protected String makeFragmentName(int viewId, long index) {
        // Matches the tag FragmentPagerAdapter gives its fragments. For example, view id 2131 with
        // item id 0 gives "android:switcher:2131:0".
        return "android:switcher:" + viewId + ":" + index;
    }

    /**
     * 初始化Pageadapter
     *
     * @return PageAdapter
     */
    protected abstract FragmentPagerAdapter initPageAdapter();

}

/*
 * Builds a swipeable guide from the three images in pics, where the last page is an inflated
 * layout whose button opens HomeActivity and closes this screen. The activity is also the
 * page-change listener and a click listener that jumps to the page index held in the clicked
 * view's tag.
 */
package com.prirovik.framework.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.prirovik.framework.R;
import com.prirovik.framework.adapter.MyViewPagerAdapter;
import com.prirovik.framework.newuc.HomeActivity;

import java.util.ArrayList;
import java.util.List;

public class InitActivity_1 extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private ViewPager vp;
	private MyViewPagerAdapter vpAdapter;
	private List<View> views;
	/**
	 * The length of this array sets the page count and the bounds that setCurView checks.
	 */
	private static final int[] pics = { R.drawable.dt1, R.drawable.dt2, R.drawable.dt3 };// 引导界面数量及背景图片
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.init_2);
		// 初始化引导页视图列表
        views = new ArrayList<View>();
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        RelativeLayout lyLayout;
        // Pages before the last show their image as a layout background. The last position uses
        // the init_lastin layout instead, whose button leaves the guide.
        for(int i = 0; i<pics.length; i++)
        {
            lyLayout = new RelativeLayout(this);
            lyLayout.setLayoutParams(mParams);
            lyLayout.setBackgroundResource(pics[i]);
            // 设置最后一页
            if( i == pics.length-1 )
            {
                View lastView = getLayoutInflater().inflate(R.layout.init_lastin, null); // 载入最后一页布局文件
                Button btnNext = (Button)lastView.findViewById(R.id.init_lastin);
                btnNext.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						goToMainActivity();
					}
				});
                views.add(lastView);
            }else{
            	views.add(lyLayout);
            }
        }
        vp = (ViewPager) findViewById(R.id.init_imageswitch);
        vpAdapter = new MyViewPagerAdapter(views);
        vp.setAdapter(vpAdapter);
        // 绑定回调
        vp.setOnPageChangeListener(this);
		
	}
	/*调转主界面*/
	void goToMainActivity()
	{
		Intent i = new Intent(this, HomeActivity.class);
		this.startActivity(i);
		// Finishing here means that back from HomeActivity does not return to the guide.
		this.finish();
	}
	private void setCurView(int position)
    {
        // Indexes outside 0..pics.length-1 are ignored rather than passed to the pager.
        if (position < 0 || position >= pics.length) {
            return;
        }

        vp.setCurrentItem(position);
    }
	/**
	 * The page-change callbacks do nothing, but the ViewPager.OnPageChangeListener interface
	 * requires all three.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	@Override
	public void onClick(View v) {
		// The clicked view's tag must be an Integer page index, which is unboxed and passed to
		// setCurView.
		int position = (Integer)v.getTag();
        setCurView(position);
	}

}

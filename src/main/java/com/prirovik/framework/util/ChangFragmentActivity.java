/*
 * Shows one of six fragments in a shared layout, picked by the string extra "tofragment", and sets
 * the center title to match it. onCreate inflates the layout, hides the right button and makes the
 * left button close the activity. It then compares the key against six fixed values. Each branch
 * adds its fragment to the container only on first creation, but sets the title on every creation.
 * A key that matches none of the six leaves the container empty and the title unchanged.
 */
package com.prirovik.framework.util;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.newuc.ZKZW_NetWorkFragment;
import com.prirovik.framework.newuc.ZKZW_TZSPFragment;
import com.prirovik.framework.newuc.ZKZW_XNJCFragment;
import com.prirovik.framework.newuc.ZKZW_ZMHDNetFragment;
import com.prirovik.framework.newuc.ZKZW_ZTCFragment;
import com.prirovik.framework.newuc.ZKZW_ZWGKFragment;

public class ChangFragmentActivity extends FragmentActivity {

	/**
	 * Center title view; each branch below writes its own title text into it.
	 */
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tofragment);
		// The key must be present, because every branch calls equals on it.
		String fragmentKey = getIntent().getStringExtra("tofragment");
		// INVISIBLE hides the button but keeps its space, so the title stays centered.
		findViewById(R.id.right_Btn).setVisibility(View.INVISIBLE);
		findViewById(R.id.left_returnBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		// Fetched before the branches because each of them writes to it.
		title = (TextView)findViewById(R.id.center_titleTextView);
		if(fragmentKey.equals("zwgk")){
			// A re-creation keeps the fragment the system restores, so only a first launch adds one.
			if (savedInstanceState == null) getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.tofragment,
					Fragment.instantiate(getApplicationContext(),
							ZKZW_ZWGKFragment.class.getName())).commit();
			// Set outside the savedInstanceState check, so a re-created activity shows the title
			// again even though no fragment is added.
			title.setText("政务公开");
		}else if(fragmentKey.equals("zmhd")){
			if (savedInstanceState == null) getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.tofragment,
					Fragment.instantiate(getApplicationContext(),
							ZKZW_ZMHDNetFragment.class.getName())).commit();
			title.setText("政民互动");
		}else if(fragmentKey.equals("wsbs")){
			if (savedInstanceState == null) getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.tofragment,
					Fragment.instantiate(getApplicationContext(),
							ZKZW_NetWorkFragment.class.getName())).commit();
			title.setText("网上办事");
		}else if(fragmentKey.equals("tzsp")){
			if (savedInstanceState == null) getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.tofragment,
					Fragment.instantiate(getApplicationContext(),
							ZKZW_TZSPFragment.class.getName())).commit();
			title.setText("投资审批");
		}else if(fragmentKey.equals("xnjc")){
			if (savedInstanceState == null) getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.tofragment,
					Fragment.instantiate(getApplicationContext(),
							ZKZW_XNJCFragment.class.getName())).commit();
			title.setText("效能监察");
		}else if(fragmentKey.equals("ztc")){
			if (savedInstanceState == null) getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.tofragment,
					Fragment.instantiate(getApplicationContext(),
							ZKZW_ZTCFragment.class.getName())).commit();
			title.setText("部门直通车");
		}
		
	}

}

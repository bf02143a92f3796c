/*
 * Shows the favorites saved in the local database as a list, and lets the user open or remove each
 * one. onCreate binds the annotated views, sets up the top bar, then loads all collects once into
 * the list that backs the adapter. Tapping a row opens a detail screen chosen by the collect's
 * type. A long press asks for confirmation before the item is deleted from the database and from
 * the list.
 */
package com.prirovik.framework.newuc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Collect;
import com.prirovik.framework.common.DBInstance;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.util.ViewMappingUtil;

import java.util.ArrayList;
import java.util.List;

@ViewMapping(id = R.layout.myfavorite_activity)
public class MyfavoriteActivity extends Activity {
	
	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextview;
	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView returnBtn;
	@ViewMapping(id = R.id.right_Btn)
	private ImageView zanBtn;
	@ViewMapping(id = R.id.favorite_list)
	private ListView listView;
	
	/**
	 * Backs the adapter: filled once in initData and shrunk only by the delete dialog.
	 */
	private List<Collect> collects = new ArrayList<Collect>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initTopbar and initData, which use the annotated view fields.
		ViewMappingUtil.mapView(this, this);
		
		initTopbar();
		initData();
	}
	
	@SuppressLint("InflateParams")
	private void initData(){
		collects.addAll(DBInstance.getInstance(getApplicationContext()).getAllCollects());
		
		listView.setAdapter(new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// A new row is inflated only when no recycled one is given; the texts and both
				// listeners are reset on every call, so a recycled row never keeps another item's
				// position.
				if(convertView == null){
					convertView = LayoutInflater.from(MyfavoriteActivity.this).inflate(R.layout.favorite_listview_item, null);
				}
				((TextView) convertView.findViewById(R.id.favorite_title)).setText(collects.get(position).getNewsTitle());
				((TextView) convertView.findViewById(R.id.favorite_time)).setText(collects.get(position).getCollectTime());
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Types 2 and 5 open TuzuDetailActivity, with 5 adding the paike tag; type
						// 3 opens CommonInformationActivity tagged baoliao; any other type opens
						// CommonInformationActivity without a tag.
						if(collects.get(position).getType() == 2){
							startActivity(TuzuDetailActivity.getStartIntent(MyfavoriteActivity.this, collects.get(position).getNewsId(), collects.get(position).getNewsTitle()));
						} else if(collects.get(position).getType() == 3){
							//爆料
							startActivity(CommonInformationActivity.getStartIntent(MyfavoriteActivity.this, collects.get(position).getNewsId(), collects.get(position).getNewsTitle(),
									"baoliao"));
						} else if(collects.get(position).getType() == 5){
							//派客
							startActivity(TuzuDetailActivity.getStartIntent(MyfavoriteActivity.this, collects.get(position).getNewsId(), collects.get(position).getNewsTitle(),
									"paike"));
						}else{
							startActivity(CommonInformationActivity.getStartIntent(MyfavoriteActivity.this, collects.get(position).getNewsId(), collects.get(position).getNewsTitle()));
						}
					}
				});
				convertView.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						new AlertDialog.Builder(MyfavoriteActivity.this).setTitle("取消收藏").setMessage("确定取消收藏"+collects.get(position).getNewsTitle()+"?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Uses the position captured when the row was bound: the item is
								// deleted from the database first, then removed from the list, and
								// notifyDataSetChanged rebinds the rows so later items pick up
								// their shifted positions.
								DBInstance.getInstance(getApplicationContext()).deleteCollect(collects.get(position));
								collects.remove(position);
								dialog.dismiss();
								notifyDataSetChanged();
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create().show();
						// consume the long press so the item's click does not also open it
						return true;
					}
				});
				return convertView;
			}
			
			@Override
			public long getItemId(int position) {
				// Ids are list positions, so they shift after a delete.
				return position;
			}
			
			@Override
			public Object getItem(int position) {
				return collects.get(position);
			}
			
			@Override
			public int getCount() {
				return collects.size();
			}
		});
	}
	
	private void initTopbar() {
		returnBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// INVISIBLE rather than GONE, so the button still holds its space in the top bar.
		zanBtn.setVisibility(View.INVISIBLE);
		titleTextview.setText("我的收藏");
	}

}

/*
 * Shows a weather screen. The header views get today's date and weekday at once. WeatherAsyncTask
 * then fetches a three-day forecast and a list of index entries off the main thread, and fills the
 * day rows, icons and two index views when it finishes. initView binds every view once, so it must
 * run before initViewData and before the task posts its result. The task keeps both results in its
 * own fields, and onPostExecute reads those fields rather than its parameter.
 */
package com.prirovik.framework.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.WeatherForecast;
import com.prirovik.framework.bean.WeatherIndex;
import com.prirovik.framework.business.WeatherReq;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.util.Date;

public class WeatherActivity extends Activity implements View.OnClickListener{

	private RelativeLayout common_top_bar;
	private ImageView right_Btn;
	
	private String text_temperature_center;
	private String text_weather_center;
	
	private TextView tv_temperature_center;
	private TextView tv_weather_center;
	
	private TextView tv_11;
	private TextView tv_12;
	private TextView tv_13;
	
	private TextView tv_21;
	private TextView tv_22;
	private TextView tv_23;
	
	private TextView tv_31;
	private TextView tv_32;
	private TextView tv_33;
	
	private ImageView iv1;
	private ImageView iv2;
	private ImageView iv3;
	
	//舒适指数 穿衣指数 
	private TextView tv_shushidu;
	private TextView tv_chuanyi;


	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// setContentView must come before initView, because every findViewById there searches this
		// layout.
		setContentView(R.layout.weather);

		text_temperature_center = this.getIntent().getStringExtra("temperature");
		text_weather_center = this.getIntent().getStringExtra("weather");
		initView();
		initViewData();
		// The task starts only after the views are bound, since its onPostExecute writes into
		// those fields on the main thread.
		new WeatherAsyncTask().execute();
		
	}

	
	private void initView() {
		tv_temperature_center = (TextView)this.findViewById(R.id.tv_temperature_center);
		tv_weather_center = (TextView)this.findViewById(R.id.tv_weather_center);
		
		tv_11 = (TextView)this.findViewById(R.id.tv_11);
		tv_12 = (TextView)this.findViewById(R.id.tv_12);
		tv_13 = (TextView)this.findViewById(R.id.tv_13);
		
		tv_21 = (TextView)this.findViewById(R.id.tv_21);
		tv_22 = (TextView)this.findViewById(R.id.tv_22);
		tv_23 = (TextView)this.findViewById(R.id.tv_23);
		
		tv_31 = (TextView)this.findViewById(R.id.tv_31);
		tv_32 = (TextView)this.findViewById(R.id.tv_32);
		tv_33 = (TextView)this.findViewById(R.id.tv_33);
		
		iv1 = (ImageView)this.findViewById(R.id.iv1);
		iv2 = (ImageView)this.findViewById(R.id.iv2);
		iv3 = (ImageView)this.findViewById(R.id.iv3);
		
		tv_chuanyi = (TextView)this.findViewById(R.id.tv_chuanyi);
		tv_shushidu = (TextView)this.findViewById(R.id.tv_shushidu);
		
		right_Btn = (ImageView) findViewById(R.id.right_Btn);
		
		common_top_bar = (RelativeLayout) findViewById(R.id.common_top_bar);
		// An alpha of zero makes the top bar fully transparent over the screen behind it.
		common_top_bar.setBackgroundColor(0x00000000);
		
		// The right button is hidden and gets no listener; only left_returnBtn is wired to
		// onClick.
		right_Btn.setVisibility(View.INVISIBLE);
		findViewById(R.id.left_returnBtn).setOnClickListener(this);

	}

	private void initViewData() {
		// Despite their names, the centre views show today's date in the "yyyy年MM月dd日" pattern and
		// the weekday from WeatherReq, not a temperature or a weather text.
		tv_temperature_center.setText(WeatherReq.getDate(new Date(),"yyyy年MM月dd日"));
		tv_weather_center.setText(WeatherReq.getWeekDay(new Date()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.left_returnBtn:
			// Closing the screen is the only action; clicks from any other view id fall to default
			// and do nothing.
			finish();
			break;

		default:

			break;
		}
	}
	
	private class WeatherAsyncTask extends AsyncTask<Void, Integer, WeatherForecast> {
		/**
		 * Both results are kept as fields so onPostExecute can also read the index list, which the
		 * AsyncTask result type cannot carry.
		 */
		private WeatherForecast forecast ;
		private WeatherIndex weatherIndex ;
		@Override
		protected WeatherForecast doInBackground(Void... params) {

			// The two requests run in order. If the forecast call throws one of the caught
			// exceptions, the index call is skipped and both fields stay null, so onPostExecute
			// changes no view.
			try {
				forecast = WeatherReq.getWeatherForecast();
				weatherIndex = WeatherReq.getWeatherIndex();
		
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return forecast;
		}

		@Override
		protected void onPostExecute(WeatherForecast info) {
			 // The forecast widgets are filled only when a forecast list holds all three days;
			 // otherwise they keep their layout text. Entries 0, 1 and 2 are shown as today,
			 // tomorrow and the day after.
			 if(forecast != null && forecast.getF()!= null && forecast.getF().getF1()!=null && forecast.getF().getF1().size()>2){
				 
				 tv_11.setText("今天");
				 tv_21.setText("明天");
				 tv_31.setText("后天");
				 
				 // Each range is getFc, " ~ ", getFd and "℃" joined, so getFc 12 and getFd 5 read
				 // "12 ~ 5℃".
				 tv_13.setText(forecast.getF().getF1().get(0).getFc()+" ~ "+forecast.getF().getF1().get(0).getFd()+"℃");
				 tv_23.setText(forecast.getF().getF1().get(1).getFc()+" ~ "+forecast.getF().getF1().get(1).getFd()+"℃");
				 tv_33.setText(forecast.getF().getF1().get(2).getFc()+" ~ "+forecast.getF().getF1().get(2).getFd()+"℃");
				 
				 // When getFa and getFb hold the same code, one weather name is shown. Otherwise
				 // both names are joined with "转", so codes A and B give name(A)转name(B). The same
				 // rule repeats for the second and third day.
				 if(forecast.getF().getF1().get(0).getFa().equals(forecast.getF().getF1().get(0).getFb())){
					 
					tv_12.setText(WeatherReq.getWeatherName(forecast.getF().getF1().get(0).getFa()));
				
				}else{
					tv_12.setText(WeatherReq.getWeatherName(forecast.getF().getF1().get(0).getFa()) +"转" + WeatherReq.getWeatherName(forecast.getF().getF1().get(0).getFb()) );
				}
				 
				if(forecast.getF().getF1().get(1).getFa().equals(forecast.getF().getF1().get(1).getFb())){
					 
					tv_22.setText(WeatherReq.getWeatherName(forecast.getF().getF1().get(1).getFa()));
				
				}else{
					tv_22.setText(WeatherReq.getWeatherName(forecast.getF().getF1().get(1).getFa()) +"转" + WeatherReq.getWeatherName(forecast.getF().getF1().get(1).getFb()) );
				}

				if(forecast.getF().getF1().get(2).getFa().equals(forecast.getF().getF1().get(2).getFb())){
					 
					tv_32.setText(WeatherReq.getWeatherName(forecast.getF().getF1().get(2).getFa()));
				
				}else{
					tv_32.setText(WeatherReq.getWeatherName(forecast.getF().getF1().get(2).getFa()) +"转" + WeatherReq.getWeatherName(forecast.getF().getF1().get(2).getFb()) );
				}
				
				// Icons are found by name at run time. "d" plus the day's getFa code names the
				// drawable for iv1, iv2 and iv3. "n" plus its getFb code names the drawable for
				// iv11, iv22 and iv33.
				iv1.setImageResource(getResources().getIdentifier(
						"d" + forecast.getF().getF1().get(0).getFa(), "drawable",
						"com.prirovik.framework"));
			
			((ImageView)findViewById(R.id.iv11)).setImageResource(getResources().getIdentifier(
						"n" + forecast.getF().getF1().get(0).getFb(), "drawable",
						"com.prirovik.framework"));
			
			iv2.setImageResource(getResources().getIdentifier(
					"d" + forecast.getF().getF1().get(1).getFa(), "drawable",
					"com.prirovik.framework"));
		
		((ImageView)findViewById(R.id.iv22)).setImageResource(getResources().getIdentifier(
					"n" + forecast.getF().getF1().get(1).getFb(), "drawable",
					"com.prirovik.framework"));
		
		iv3.setImageResource(getResources().getIdentifier(
				"d" + forecast.getF().getF1().get(2).getFa(), "drawable",
				"com.prirovik.framework"));
	
	((ImageView)findViewById(R.id.iv33)).setImageResource(getResources().getIdentifier(
				"n" + forecast.getF().getF1().get(2).getFb(), "drawable",
				"com.prirovik.framework"));
			 }
			 // Every entry is scanned. One whose getI1 is "ct" fills tv_chuanyi_index with getI4
			 // and tv_chuanyi with getI5. One with "co" fills the shushidu pair the same way.
			 // Other keys are ignored, and a later entry with the same key overwrites an earlier
			 // one.
			 if(weatherIndex != null && weatherIndex.getI().size()>0){
				 for(int i =0 ;i<weatherIndex.getI().size();i++){
					 if(weatherIndex.getI().get(i).getI1().equals("ct")){
						 ((TextView)findViewById(R.id.tv_chuanyi_index)).setText(weatherIndex.getI().get(i).getI4());
						 tv_chuanyi.setText(weatherIndex.getI().get(i).getI5());
					 }else if(weatherIndex.getI().get(i).getI1().equals("co")){
						 ((TextView)findViewById(R.id.tv_shushidu_index)).setText(weatherIndex.getI().get(i).getI4());
						 tv_shushidu.setText(weatherIndex.getI().get(i).getI5());
					 }
				 }
			 }
		}
	}
	
}

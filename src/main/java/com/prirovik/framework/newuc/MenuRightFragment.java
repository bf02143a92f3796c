/*
 * Right-side slide menu that sits over the activity's home content through ScrollFragment, opens
 * other screens from its rows, shows the login state with an avatar, and shows the current
 * weather. After the activity is created, a background task fetches the weather and fills the text
 * and two icons, while validateIsLogin sets the avatar and name from UserReq. The avatar and name
 * views open login or profile editors with request codes 2, 3 and 4, and settings uses code 1.
 * onActivityResult re-runs validateIsLogin so the header reflects what those screens changed.
 * currentWeather is shared: the weather task writes it and the weather row's click handler reads
 * it.
 */
package com.prirovik.framework.newuc;

import com.prirovik.framework.common.CommonUrlParams;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff.Mode;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.RegisterUser;
import com.prirovik.framework.bean.WeatherInfo;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.business.WeatherReq;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.ui.activity.EditUserActivity;
import com.prirovik.framework.ui.activity.EditUserHeadImgActivity;
import com.prirovik.framework.ui.activity.SearchActivity;
import com.prirovik.framework.ui.activity.UserLoginActivity;
import com.prirovik.framework.ui.activity.WeatherActivity;
import com.prirovik.framework.util.LayoutUtil;

public class MenuRightFragment extends ScrollFragment {

	/**
	 * Host activity, cast in onAttach; the menu_baoliao row uses it to hand a position back to the
	 * host.
	 */
	protected OnArticleSelectedListenerR mListener;
	
	private boolean forceConnect = true;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception.
		try {
			this.mListener = (OnArticleSelectedListenerR) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnArticleSelectedListener");
		}
	}
	
    public interface OnArticleSelectedListenerR {
        public void onArticleSelectedR(int position);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.menu_right, container, false);
	}
	
	@Override
	public void onResume() {
		forceConnect = false;
		super.onResume();
	}
	
	@Override
	protected void initViewData() {
		getView().findViewById(R.id.menu_favorite).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent favoriteIntent = new Intent(getActivity(),MyfavoriteActivity.class);
				startActivity(favoriteIntent);
			}
		});
		getView().findViewById(R.id.menu_setting).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent settingIntent = new Intent(getActivity(),SettingsActivity.class);
				// Request code 1; onActivityResult refreshes the login header for this code
				// whatever result code comes back.
				startActivityForResult(settingIntent,1);
			}
		});
		getView().findViewById(R.id.menu_right_weather).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent weatherIntent = new Intent(getActivity(),WeatherActivity.class);
				// currentWeather stays null until the weather task succeeds, so in that case the
				// weather screen gets only the fixed place label and an empty weather string.
				if(currentWeather == null){
					weatherIntent.putExtra("temperature", "仲恺");
					weatherIntent.putExtra("weather","");
				} else {
					weatherIntent.putExtra("temperature", "仲恺 "+currentWeather.getTemp1());
					weatherIntent.putExtra("weather",currentWeather.getWeather());
				}
				startActivity(weatherIntent);
			}
		});

		getView().findViewById(R.id.menu_baoliao).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Hands the fixed position 13 to the host activity, then slides the menu
						// back so the content view shows again.
						mListener.onArticleSelectedR(13);
						scrollToLeftView();
					}
				});

		getView().findViewById(R.id.menu_search).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View view) {
						Intent searchIntent = new Intent(getActivity(),
								SearchActivity.class);
						startActivity(searchIntent);
					}
				});

	}
	
	/**
	 * Filled in by findViews; currentWeather stays null until the weather task delivers a result.
	 */
	ImageView weatherIcon1,weatherIcon2;
	WeatherInfo.Weather currentWeather;
	TextView weatherText;
	@Override
	protected void findViews() {
		mGoToLogin = (ImageView) getView().findViewById(R.id.main_page_userico1);
		txtLoginTitle = (TextView) getView().findViewById(R.id.txt_getpwd1);
		
		weatherIcon1 = (ImageView) getView().findViewById(R.id.main_page_weatherico1);
		weatherIcon2 = (ImageView) getView().findViewById(R.id.main_page_weatherico2);
		
		weatherText = (TextView) getView().findViewById(R.id.main_page_weathertxt);
	}

	@Override
	protected boolean isBeginAtLeft() {
		return true;
	}

	@Override
	protected int initLeftViewRightPadding() {
		return 0;
	}

	@Override
	protected int initRightViewLeftPadding() {

		return LayoutUtil.GetPixelByDIP(getActivity(), CONTENT_WIDTH_WHEN_SHOW_MENU);
	}

	@Override
	protected View initLeftView() {
		// Looked up in the activity rather than in this fragment's view, so the activity layout
		// must contain home_content; the same holds for menu_right below.
		return getActivity().findViewById(R.id.home_content);
	}

	@Override
	protected View initRightView() {
		return getActivity().findViewById(R.id.menu_right);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Starts the weather task and sets the login header once per activity creation;
		// onPostExecute later writes to weatherText and both icons, so those must be found by
		// then.
		super.onActivityCreated(savedInstanceState);
		
		// 执行天气查询方法
		new WeatherAsyncTask().execute();
		
		// Runs after the views are looked up, since it writes to mGoToLogin and txtLoginTitle.
		validateIsLogin();
	}
	
	private ImageView mGoToLogin = null;
	private TextView txtLoginTitle = null;
	
	@Override
	protected void setViewActions() {
		// Both header listeners check the login state at click time rather than at setup time, so
		// they follow a later login: logged in opens the avatar editor (code 4) or the name editor
		// (code 3), and logged out opens login (code 2).
		mGoToLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserReq.getInstance().isLogin()){
					Intent editIntent = new Intent(getActivity(), EditUserHeadImgActivity.class);
					startActivityForResult(editIntent,4);
				} else {
					Intent loginIntent = new Intent(getActivity(), UserLoginActivity.class);
					startActivityForResult(loginIntent,2);
				}
			}
		});
		
		txtLoginTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(UserReq.getInstance().isLogin()){
					Intent editIntent = new Intent(getActivity(), EditUserActivity.class);
					startActivityForResult(editIntent,3);
				} else {
					Intent loginIntent = new Intent(getActivity(), UserLoginActivity.class);
					startActivityForResult(loginIntent,2);
				}
			}
		});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Settings (1) always refreshes the header; login (2), name edit (3) and avatar edit (4)
		// refresh it only when the child screen returned result code 1.
		if(requestCode == 1){
			validateIsLogin();
		} else if(requestCode == 2 && resultCode == 1){
			validateIsLogin();
		} else if(requestCode == 3 && resultCode == 1){
			validateIsLogin();
		} else if(requestCode == 4 && resultCode == 1){
			validateIsLogin();
		}
	}
	
	/**
	 * Redraws the header from UserReq: a logged-in user with no head image gets the default
	 * userimage, one with an image gets it fetched and rounded, and the user's name is shown; when
	 * logged out, the other placeholder and a login prompt are shown.
	 */
	private void validateIsLogin(){
		if(UserReq.getInstance().isLogin()){
			RegisterUser user = UserReq.getInstance().getLoginUserInfo();
			if(user.getHeadImg()==null || user.getHeadImg().equals("")){
				mGoToLogin.setImageResource(R.drawable.userimage);
			} else {
				// The head image value is a path under the server's xhcb segment, e.g. a value of
				// a.jpg is requested as SERVER_URL + "/xhcb/a.jpg".
				loadImage(CommonUrlParams.SERVER_URL + "/xhcb/" + user.getHeadImg(),mGoToLogin);
			}
			txtLoginTitle.setText(user.getName());
		} else {
			mGoToLogin.setImageResource(R.drawable.user_center_03);
			mGoToLogin.setClickable(true);
			txtLoginTitle.setText("立即登录");
		}
	}
	
	/**
	 * Fetches url through the shared Volley ImageLoader; every outcome sets both the picture and
	 * the scale type, so the default image always uses CENTER_INSIDE and a loaded avatar, after
	 * rounding, uses FIT_CENTER.
	 */
	private void loadImage(String url, final ImageView imageView){
		ImageLoader imageLoader = ImageWorkerManager.getInstance(getActivity()).getImageLoader();
		// 头像加载， 圆角处理
		imageLoader.get(url, new ImageListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				imageView.setImageResource(R.drawable.userimage);
				imageView.setScaleType(ScaleType.CENTER_INSIDE);
			}
			
			@Override
			public void onResponse(ImageContainer response, boolean isCached) {
				// Volley calls onResponse right away with a null bitmap when the image is not
				// cached yet, so the default image shows until a second call brings the real
				// bitmap.
				if(response.getBitmap() != null){
					Bitmap roundBitmap = toRoundCorner(
							response.getBitmap(), 1.0f);
					imageView.setImageBitmap(roundBitmap);
					imageView.setScaleType(ScaleType.FIT_CENTER);
				} else {
					imageView.setImageResource(R.drawable.userimage);
					imageView.setScaleType(ScaleType.CENTER_INSIDE);
				}
			}
		});
	}

	/**
	 * Draws a rounded shape into a new transparent ARGB_8888 bitmap of the same size, then paints
	 * the source over it with SRC_IN, so only pixels inside the shape are kept. The corner radii
	 * are width/xy and height/xy: with xy 1.0 on a 120x80 bitmap they are 120 and 80, more than
	 * half of each side, so the canvas scales them down to 60 and 40 and the shape becomes an oval
	 * filling the bitmap.
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, float xy) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		// Keeps everything outside the shape fully transparent, so the corners cut away show
		// whatever is behind the view.
		canvas.drawARGB(0, 0, 0, 0);

		canvas.drawRoundRect(rectF, bitmap.getWidth() / xy,
				bitmap.getHeight() / xy, paint);
		// From here on, source pixels are kept only where the shape was drawn, with the shape's
		// alpha acting as a mask.
		paint.setXfermode(new PorterDuffXfermode(Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
	
	
	/**
	 * Fetches the weather in doInBackground off the main thread and applies it in onPostExecute on
	 * the main thread; the only place it is created and executed is onActivityCreated.
	 */
	private class WeatherAsyncTask extends AsyncTask<Void, Integer, WeatherInfo>{

		@Override
		protected WeatherInfo doInBackground(Void... params) {
			return WeatherReq.getCurrentWeather();
		}

		@Override
		protected void onPostExecute(WeatherInfo result) {
			String weatherHost = "http://m.weather.com.cn/img/";
			
			// A null result keeps any earlier currentWeather instead of clearing it.
			if(result !=null){
				currentWeather = result.getWeather();
			}
			
			// An empty city id counts as no data, and the text and icons are left as they are.
			if (currentWeather != null
					&& !TextUtils.isEmpty(currentWeather.getCityid())) {
				// Shows the place label followed by the range, e.g. temp1 20 and temp2 28 give the
				// label then 20-28.
				weatherText.setText("仲恺 "+currentWeather.getTemp1() + "-" + currentWeather.getTemp2());
				String iconUrl1 = "", iconUrl2 = "";
				// An empty image field leaves its URL empty rather than pointing at the bare host
				// prefix.
				if (!TextUtils.isEmpty(currentWeather.getImg1())) {
					iconUrl1 = weatherHost + currentWeather.getImg1();
				}
				if (!TextUtils.isEmpty(currentWeather.getImg2())) {
					iconUrl2 = weatherHost + currentWeather.getImg2();
				}
				try {
					ImageLoader imageLoader = ImageWorkerManager.getInstance(
							getActivity()).getImageLoader();
					imageLoader.get(iconUrl1, new ImageListener() {
						@Override
						public void onResponse(ImageContainer imageContainer,
								boolean isImmediate) {
							// The first call can carry a null bitmap while the icon is not cached,
							// so only a real bitmap replaces the icon; errors leave the current
							// icon in place.
							if (imageContainer != null
									&& imageContainer.getBitmap() != null) {
								weatherIcon1.setImageBitmap(imageContainer
										.getBitmap());
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
					imageLoader.get(iconUrl2, new ImageListener() {
						@Override
						public void onResponse(ImageContainer imageContainer,
								boolean isImmediate) {
							if (imageContainer != null
									&& imageContainer.getBitmap() != null) {
								weatherIcon2.setImageBitmap(imageContainer
										.getBitmap());
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {

						}
					});
				} catch (Exception e) {

				}
			}
		}
	}
}

/*
 * Shows the investment page: a grid of four image buttons that each open a text-only list for one
 * menu id, above a top banner whose picture the server chooses. When the activity is created,
 * onActivityCreated looks up the views, sizes the banner from the screen width and starts a
 * background thread that runs downLoadImage. That request posts the returned image path to
 * handler. Because the handler was created on the thread that built the fragment, it turns the
 * path into a full URL there and loads the bitmap into topImage with Volley's ImageLoader.
 */
package com.prirovik.framework.newuc;

import com.prirovik.framework.common.CommonUrlParams;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.NewsShowStyle;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class InvestmentFragment extends CommonContentFragment implements View.OnClickListener{
	private ImageView zsyz_policy,zsyz_guid,zsyz_project,zsyz_business,zsyz_zsdt;
	private ImageView topImage; 
	
	/**
	 * Built with no Looper argument, so it is bound to the constructing thread's Looper; messages
	 * from the network callback are handled back on that thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String baseUrl = CommonUrlParams.SERVER_URL + "/xhcb/";
			String imageUrl =  baseUrl+ (String) msg.obj;
			// The view's context, as the fragment may have left its activity before the answer came.
			final ImageLoader imageloader = ImageWorkerManager.getInstance(
					topImage.getContext().getApplicationContext()).getImageLoader();
			imageloader.get(imageUrl, new ImageLoader.ImageListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
				}

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer,
						boolean isImmediate) {
					if (imageContainer != null
							&& imageContainer.getBitmap() != null) {
						// Volley may call this first with an immediate, bitmap-less container and
						// again once loading finishes, so the null check skips the empty call.
						topImage.setImageBitmap(imageContainer.getBitmap());
					}

				}
			});
		};
		};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.invest, null);
	}
	
	@Override
	public String setTitle() {
		return getResources().getString(R.string.main_page_invest);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public boolean isTouchIntercept(MotionEvent event, int moveDistance) {
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//投资政策
		zsyz_policy = (ImageView)getActivity().findViewById(R.id.zsyz_policy);
		zsyz_guid = (ImageView) getActivity().findViewById(R.id.zsyz_guid);
		zsyz_project = (ImageView) getActivity().findViewById(R.id.zsyz_project);
		zsyz_zsdt = (ImageView) getActivity().findViewById(R.id.zsyz_zsdt);
		topImage = (ImageView) getActivity().findViewById(R.id.invest_topImage);
		zsyz_policy.setOnClickListener(this);
		zsyz_guid.setOnClickListener(this);
		zsyz_project.setOnClickListener(this);
		zsyz_zsdt.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		// The banner keeps a 5:3 width-to-height ratio inside a 20 px margin, e.g. 1080 px screen
		// gives width 1060 and height (1060/5)*3 = 212*3 = 636; integer division drops remainders
		// before the multiply.
		int layoutWidth = screenWidth -  20;
		ViewGroup.LayoutParams params = topImage.getLayoutParams();
		params.height = (layoutWidth/5)*3;
		params.width = layoutWidth;
		topImage.setLayoutParams(params);
		
		// The request is started off the main thread, and its result comes back through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				downLoadImage();
			}
		}).start();
	
	}
	
	@Override
	public void onClick(View v) {
		// These defaults (menu 225) are what any click that matches no case ends up using.
		Intent intent = null;
		String title = "投资政策";
		String menuid = "225";
		switch (v.getId()) {
		case R.id.zsyz_policy:
			 title = "投资政策";
			 menuid = "225";
			break;
		case R.id.zsyz_zsdt:
			 title = "投资环境";
			 menuid = "226";
			 break;
		case R.id.zsyz_project:
			 title = "项目招商";
			 menuid = "227";
			 break;
		case R.id.zsyz_guid:
			title = "投资指南";
			menuid = "228";
		default:
			break;
		}
		// Menu ids 225 to 228 are the only values passed here, each paired with its page title.
		intent = List2ListActivity.getStartIntent(getActivity(), ""+menuid,
				title, NewsShowStyle.ONLYTEXT);
		getActivity().startActivity(intent);
	}
	/**
	* 下载图片
	* @param imageUrl
	*/ 
	private void loadTopImage(String imageUrl) {
		// Loads a bitmap into topImage like the handler does, but with the activity as the
		// loader's context.
		ImageLoader imageloader = ImageWorkerManager.getInstance(
				getActivity()).getImageLoader();
				imageloader.get(imageUrl, new ImageLoader.ImageListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
		@Override
		public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
			if (imageContainer != null && imageContainer.getBitmap() != null) {
				topImage.setImageBitmap(imageContainer.getBitmap());
			}
		}  
		});
	}

	/**
	 * Asks the server for the default image of menu 224. On success the path is posted to handler,
	 * and failures are ignored. Exceptions are only printed.
	 */
	protected void downLoadImage() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("opID", "getDefaultImgByMenuId");
			params.put("menuId", "224");
			params.put("appKey", "YOUR_APP_KEY");
			Request<Result> request = Downloader.getInstance(
					getActivity().getApplicationContext()).getRequest(
					Parsing.DEFAUL, params,
					new TypeToken<Result<String>>() {
					}, new OnNetResponseListener() {
						public <T> void onSuccess(Parsing parsingType, T result) {
							// The unchecked cast relies on the Result<String> TypeToken given
							// above; a null or unsuccessful result posts nothing and leaves the
							// banner as it is.
							if (result != null && ((Result<String>) result).isSuccess()) {
								String imagePath = ((Result<String>) result).getData();
								Message msg = new Message();
								// The handler prefixes this relative path with SERVER_URL +
								// "/xhcb/", so a path "a/b.jpg" becomes SERVER_URL/xhcb/a/b.jpg.
								msg.obj = imagePath;
								handler.sendMessage(msg);
							}
							return;
						}

						@Override
						public void onFailed(Parsing parsingType,
								String errorMsg) {
						}

					});
			Downloader.getInstance(getActivity().getApplicationContext()).getNetData(
					request);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}

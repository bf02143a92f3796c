/*
 * Shows a top banner and three image buttons, each opening RedirectWebViewActivity with its own
 * title and web address. onActivityCreated finds the views through the activity, sizes the banner
 * from the screen width, and starts a worker thread whose downLoadImage() requests the banner's
 * image path with the same menu id getMenuId() returns. A successful answer goes through handler,
 * which builds the image URL from CommonUrlParams.SERVER_URL and loads the bitmap into iv_top with
 * the Volley ImageLoader.
 */
package com.prirovik.framework.newuc;

import com.prirovik.framework.ui.activity.RedirectWebViewActivity;
import com.prirovik.framework.common.CommonUrlParams;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.prirovik.framework.R;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.ImageWorkerManager;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ZKZW_ZMHDNetFragment extends CommonNetWorkFragment implements View.OnClickListener {

	private ImageButton zmhd1, zmhd2, zmhd3;
	private ImageView iv_top;

	@Override
	public String getMenuId() {

		return "213";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated against container without attaching, so the root element's layout params are
		// resolved for that parent.
		return inflater.inflate(R.layout.zmhd, container, false);
	}

	@Override
	public int getCurrentPage() {

		return 0;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		zmhd1 = (ImageButton) getActivity().findViewById(R.id.zmhd1);
		zmhd2 = (ImageButton) getActivity().findViewById(R.id.zmhd2);
		zmhd3 = (ImageButton) getActivity().findViewById(R.id.zmhd3);
		iv_top = (ImageView) getActivity().findViewById(R.id.iv_top);

		// top image spans the screen minus margins, 5:3 ratio
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int topWidth = screenWidth - 40;
		ViewGroup.LayoutParams params = iv_top.getLayoutParams();
		// Example: a 1080px screen gives topWidth 1040 and height (1040/5)*3 = 208*3 = 624;
		// dividing first truncates, so 1041 or 1044 also give 624.
		params.height = (topWidth / 5) * 3;
		params.width = topWidth;
		iv_top.setLayoutParams(params);
		// The image lookup runs on a worker thread. Its result reaches iv_top through handler on the
		// main thread.
		new Thread(new Runnable() {

			@Override
			public void run() {
				downLoadImage();
			}
		}).start();
		zmhd1.setOnClickListener(this);
		zmhd2.setOnClickListener(this);
		zmhd3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// With an id outside the three, both stay empty and the activity is still started with an
		// empty title and address.
		String urlString = "";
		String title = "";
		switch (v.getId()) {
		case R.id.zmhd1:
			urlString = "http://interview.district.example/topiclist.shtml?method=topiclist";
			title = "在线访谈";
			break;
		case R.id.zmhd2:
			urlString = "http://www.district.example/pages/cms/site/html/ldzc.html";
			title = "领导信箱";
			break;
		case R.id.zmhd3:
			urlString = "http://vote.district.example/vote_list.jspx";
			title = "民意征集";
			break;
		default:
			break;
		}
		Intent intent = RedirectWebViewActivity.getStartIntent(getActivity(),
				title, urlString);
		startActivity(intent);
	}

	// receives the top image path from downLoadImage() and loads it on the main thread
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Example: a path a/b.jpg becomes SERVER_URL + "/xhcb/a/b.jpg", appended with no
			// encoding or trimming.
			String imageUrl = CommonUrlParams.SERVER_URL + "/xhcb/"
					+ (String) msg.obj;
			// The view's context, as the fragment may have left its activity before the answer came.
			ImageLoader imageloader = ImageWorkerManager.getInstance(
					iv_top.getContext().getApplicationContext()).getImageLoader();
			imageloader.get(imageUrl, new ImageLoader.ImageListener() {

				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
					// A null bitmap, as in Volley's immediate callback on a cache miss, leaves the
					// banner unchanged.
					if (imageContainer != null && imageContainer.getBitmap() != null) {
						iv_top.setImageBitmap(imageContainer.getBitmap());
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {

				}
			});
		}
	};

	/**
	 * Runs on the worker thread started in onActivityCreated. If the fragment has left its
	 * activity, getActivity() returns null and the resulting exception is caught and printed, so
	 * no request is sent and the banner keeps its layout image.
	 */
	protected void downLoadImage() {
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("opID", "getDefaultImgByMenuId");
			// Same value getMenuId() returns, but written as a separate literal, so changing one
			// does not change the other.
			params.put("menuId", "213");
			params.put("appKey", "YOUR_APP_KEY");
			Request<Result> request = Downloader
					.getInstance(getActivity().getApplicationContext())
					.getRequest(Parsing.DEFAUL, params,
							new TypeToken<Result<String>>() {
							}, new OnNetResponseListener() {

								@Override
								public <T> void onSuccess(Parsing parsingType,
										T data) {
									// Only a non-null Result whose isSuccess() is true is
									// forwarded; other answers and onFailed leave the banner as it
									// is.
									if (data != null
											&& ((Result) data).isSuccess()) {
										String imagePath = (String) ((Result) data)
												.getData();
										Message msg = new Message();
										msg.obj = imagePath;
										// handler was built with the looper of the thread that
										// constructed this fragment, so the view work runs there
										// whichever thread calls onSuccess.
										handler.sendMessage(msg);
									}
								}

								@Override
								public void onFailed(Parsing parsingType,
										String errorMsg) {

								}
							});
			Downloader
					.getInstance(getActivity().getApplicationContext())
					.getNetData(request);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

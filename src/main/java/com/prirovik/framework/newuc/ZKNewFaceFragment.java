/*
 * Shows a top banner and six image buttons, each opening a list screen with its own menu id and
 * title. onActivityCreated finds the views through the activity, sizes the banner from the screen
 * width, and starts a worker thread whose downLoadImage() asks the server for the banner's image
 * path. A successful answer reaches handler as a message, which builds the image URL from
 * CommonUrlParams.SERVER_URL and loads the bitmap into iv_top with the Volley ImageLoader. The
 * views must exist in the activity's hierarchy by the time onActivityCreated runs.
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
import android.widget.ImageButton;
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

public class ZKNewFaceFragment extends CommonContentFragment implements View.OnClickListener {

	private ImageButton ib_jd,ib_gl,ib_zs,ib_shopping,ib_food,ib_dt;
	private ImageView iv_top;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with no parent, so the root element's layout_* attributes are not applied
		// against a container.
		return inflater.inflate(R.layout.zk_newface, null);
	}

	@Override
	public String setTitle() {
	
		return getResources().getString(R.string.main_page_newface);
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public boolean isTouchIntercept(MotionEvent ev, int moveDistance) {
	
		return false;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getActivity().findViewById searches the whole activity, which holds this fragment's view
		// by the time onActivityCreated runs.
		ib_jd = (ImageButton) getActivity().findViewById(R.id.ib_jd);
		ib_gl = (ImageButton) getActivity().findViewById(R.id.ib_gl);
		ib_zs = (ImageButton) getActivity().findViewById(R.id.ib_zs);
		ib_shopping = (ImageButton) getActivity().findViewById(R.id.ib_shopping);
		ib_food = (ImageButton) getActivity().findViewById(R.id.ib_food);
		ib_dt = (ImageButton) getActivity().findViewById(R.id.ib_dt);
		
		iv_top = (ImageView) getActivity().findViewById(R.id.iv_top);
    	
    	// top image spans the screen minus margins, 5:3 ratio
    	DisplayMetrics dm = new DisplayMetrics();
    	getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    	int screenWidth = dm.widthPixels;
    	int topWidth = screenWidth - 20;
    	ViewGroup.LayoutParams params = iv_top.getLayoutParams();
    	// Example: a 1080px screen gives topWidth 1060 and height (1060/5)*3 = 212*3 = 636;
    	// dividing first truncates, so a topWidth of 1061 also gives 636.
    	params.height = (topWidth / 5) * 3;
    	params.width = topWidth;
    	iv_top.setLayoutParams(params);
		
		ib_jd.setOnClickListener(this);
		ib_gl.setOnClickListener(this);
		ib_zs.setOnClickListener(this);
		ib_shopping.setOnClickListener(this);
		ib_food.setOnClickListener(this);
		ib_dt.setOnClickListener(this);
		// The request is issued off the main thread. Its result comes back through handler.
		new Thread(new Runnable() {
		
					@Override
		public void run() {
				downLoadImage();								
			}
	}).start();
		
	}

	@Override
	public void onClick(View v) {

		// An id outside the six keeps these defaults and reaches the last branch below, opening
		// CommonContentActivity with them.
		String title="景  点";
    	String menuid = "241";
		switch (v.getId()) {
		case R.id.ib_jd:
			title = "景  点";
	    	menuid = "241";
			break;
		case R.id.ib_gl:
			title = "攻  略";
			menuid = "242";
			break;
		case R.id.ib_zs:
			title = "住  宿";
			menuid = "243";
			break;
		case R.id.ib_shopping:
			title = "购  物";
			menuid = "245";
			break;
		case R.id.ib_food:
			title = "美  食";
			menuid = "244";
			break;
		case R.id.ib_dt:
			title = "动  态";
			menuid = "246";
			break;
		default:
			break;
		}
		Intent intent;
		// The screen is chosen by a second test on the id: ib_jd opens List2ListActivity with
		// NewsShowStyle.TOP_IMAGE_DOWN_TITLE, ib_dt opens it with DEFAULT, and the other four open
		// CommonContentActivity.
		if (v.getId() == R.id.ib_jd) {
			intent = List2ListActivity.getStartIntent(getActivity(), ""+menuid, title, NewsShowStyle.TOP_IMAGE_DOWN_TITLE);
		}else if(v.getId() == R.id.ib_dt){
			intent = List2ListActivity.getStartIntent(getActivity(), ""+menuid, title, NewsShowStyle.DEFAULT);
		}else {
			intent = CommonContentActivity.getStartIntent(getActivity(), ""+menuid, title, NewsShowStyle.DEFAULT);
		}
		getActivity().startActivity(intent);
		
	}

	
	// receives the top image path from downLoadImage() and loads it on the main thread
	private Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Example: a path a/b.jpg becomes SERVER_URL + "/xhcb/a/b.jpg"; the path is appended
    		// as given, with no encoding or trimming.
    		String imageUrl = CommonUrlParams.SERVER_URL + "/xhcb/"+ (String)msg.obj;
    		// Reaching the loader through iv_top relies on onActivityCreated having set it, which
    		// holds because the message only comes from the download that method starts.
    		ImageLoader imageloader = ImageWorkerManager.getInstance(iv_top.getContext().getApplicationContext()).getImageLoader();
    		imageloader.get(imageUrl, new ImageLoader.ImageListener() {
			
				@Override
				public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) { 
					// A null bitmap, as in Volley's immediate callback on a cache miss, leaves the
					// banner unchanged.
					if(imageContainer!=null&&imageContainer.getBitmap() != null){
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
     * Runs on the worker thread started in onActivityCreated; it builds the request, hands it to
     * Downloader and forwards a successful result's data as msg.obj. If the fragment has left its
     * activity, getActivity() returns null and the resulting exception is caught and printed,
     * leaving the banner as laid out.
     */
    protected void downLoadImage() {
    	try {
					HashMap<String,String> params = new HashMap<String,String>();
					params.put("opID", "getDefaultImgByMenuId");
					params.put("menuId", "240");
					params.put("appKey", "YOUR_APP_KEY");
					Request<Result> request = Downloader.getInstance(getActivity().getApplicationContext()).getRequest(Parsing.DEFAUL, params, 
	    					 new TypeToken<Result<String>>(){},new OnNetResponseListener() {
							
							@Override
							public <T> void onSuccess(Parsing parsingType, T data) {
								// Only a non-null Result whose isSuccess() is true is forwarded;
								// other answers and onFailed leave the banner as it is.
								if(data!= null && ((Result) data).isSuccess()){
									String imagePath = (String) ((Result) data).getData();
									Message msg = new Message();
									msg.obj = imagePath;
									// handler was built with the looper of the thread that
									// constructed this fragment, so the view work runs there
									// whichever thread calls onSuccess.
									handler.sendMessage(msg);
								}
							}
							
							@Override
							public void onFailed(Parsing parsingType, String errorMsg) {
								
							}
	    				});
					Downloader.getInstance(getActivity().getApplicationContext()).getNetData(request);
			} catch (Exception e) {
				e.printStackTrace();
			}
    }
}

/*
 * Lets a signed-in user publish a titled post with one attached video, starting from a file path
 * passed in the launch Intent. The chosen paths live in the list held by mVideoSelect. The grid
 * adapter, the full-size preview dialog, saved instance state and the upload task all read or
 * change that same list. Tapping publish checks login and the form, then PublishThemeTask uploads
 * each file in the background, joins the returned attachment ids, and sends one publish request.
 * It finishes the activity with RESULT_CODE_PUBLISH_SUCCESS only when that request reports
 * success.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.bean.Result;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.common.Downloader;
import com.prirovik.framework.common.OnNetResponseListener;
import com.prirovik.framework.common.Parsing;
import com.prirovik.framework.common.Request;
import com.prirovik.framework.common.ViewMapping;
import com.prirovik.framework.newuc.paike.CanInnerScrollScrollView;
import com.prirovik.framework.newuc.paike.ImageUtil;
import com.prirovik.framework.newuc.paike.PaikeVideoDownloader;
import com.prirovik.framework.newuc.paike.PhotoGridViewAdapter;
import com.prirovik.framework.ui.activity.UserLoginActivity;
import com.prirovik.framework.util.LayoutUtil;
import com.prirovik.framework.util.NetWorkUtil;
import com.prirovik.framework.util.StringUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewMappingUtil;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layout and the annotated view fields below are bound by ViewMappingUtil.mapView at the start
 * of onCreate, so none of them may be used before that call.
 */
@ViewMapping(id=R.layout.activity_publish_post)
public class VideoUploadActivity extends Activity{
	
	@ViewMapping(id = R.id.left_returnBtn)
	private ImageView leftReturnImageview;
	@ViewMapping(id = R.id.center_titleTextView)
	private TextView titleTextView;
	@ViewMapping(id = R.id.right_Btn)
	private ImageView rightImageView;
	@ViewMapping(id = R.id.publish_post_title)
	private EditText mTitleEditText;
	@ViewMapping(id = R.id.publish_post_message)
	private EditText mMessageEditText;
	@ViewMapping(id = R.id.publish_post_gridview)
	private GridView mPhotoGridView;
	@ViewMapping(id = R.id.publish_post_scrollview)
	private CanInnerScrollScrollView mScrollView;
	@ViewMapping(id = R.id.publishBtn)
	private Button publishBtn;
	/**
	 * Owns the list of selected file paths and the picker shown from the grid; every path-related
	 * step in this activity reads or edits that list.
	 */
	private VideoSelect mVideoSelect;
	private Dialog mBigImageDialog;
	private ImageView mBigImageView;
	private TextView mDeleteBtn;
	private static final String KEY_PHOTO_FILE_PATH = "key_photo_file_path";
	/**
	 * Limit on the message body measured in GBK bytes, not characters (see checkContent).
	 */
	private static final int MESSAGE_MAX = 200;
	
	
	private PhotoGridViewAdapter mPhotoGridViewAdapter;
	InputMethodManager mInputMethodManager;
	/**
	 * With a limit of 1, the picker is reachable only while the list is empty.
	 */
	private static final int MAX_VIDEOS = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewMappingUtil.mapView(this, this);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The same key is written by getLaunchIntent.
		String filePath = getIntent().getStringExtra(KEY_FILE_PATH);
		int screenHeight = LayoutUtil.getLCDDM(this).heightPixels;
		mVideoSelect = new VideoSelect(this, screenHeight);
		mVideoSelect.getPhotoFiles().add(filePath);
		// A restored state replaces the list, including the path just added from the Intent, so
		// the saved selection wins after recreation.
		if (savedInstanceState != null
				&& savedInstanceState.containsKey("photoPath")) {
			mVideoSelect.setPhotoAbsoluteFile(savedInstanceState
					.getString("photoPath"));
			mVideoSelect.setPhotoFiles(savedInstanceState
					.getStringArrayList("photoList"));
		}
		// Created after the restore so the adapter is handed the final list.
		mPhotoGridViewAdapter = new PhotoGridViewAdapter(this, mPhotoGridView,
				mVideoSelect.getPhotoFiles());
		
		mPhotoGridView.setAdapter(mPhotoGridViewAdapter);
		mPhotoGridViewAdapter.notifyDataSetChanged();
		Log.d("testWidth", "[activity=" + this + "],[mPhotoGridView]["
				+ mPhotoGridView + "]");
		initView();
		setViewAction();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is saved only when a current photo path exists, which matches onCreate restoring
		// only when the "photoPath" key is present.
		if (!StringUtil.isNullOrEmpty(mVideoSelect.getPhotoAbsolutePath())) {
			outState.putString("photoPath",
					mVideoSelect.getPhotoAbsolutePath());
			outState.putStringArrayList("photoList",
					mVideoSelect.getPhotoFiles());
		}
	}
	
	private void initView() {
		titleTextView.setText("播客上传");
		leftReturnImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoUploadActivity.this.finish();
			}
		});
		rightImageView.setVisibility(View.INVISIBLE);
	}
	
	private boolean isHasLogin(){
		return UserReq.getInstance().isLogin();
	}
	
	private void startLoginActivity(){
		Intent intent = new Intent(getApplicationContext(), UserLoginActivity.class);
		startActivity(intent);
	}
	
	private void setViewAction() {
		// Lets the message field scroll inside the outer scroll view.
		mScrollView.setInnerScrollView(mMessageEditText);
		publishBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    String title = mTitleEditText.getText().toString().trim();
	            String message = mMessageEditText.getText().toString().trim();
	            // When no user is logged in the click does nothing; no login screen is opened
	            // here.
	            if(isHasLogin()){
	            	if(checkContent(message,title)){
		                // The user id is sent as a decimal string. The content check runs before
		                // the task starts, so an invalid form never shows the progress dialog.
		                new PublishThemeTask(""+UserReq.getInstance().getLoginUserInfo().getId(), title, message).execute();
		            }
	            }
			}
		});
		mPhotoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions inside the list are existing files and open the preview. Any later
				// position is treated as the add slot.
				if (position < mVideoSelect.getPhotoFiles().size()) {
					showBigImageDialog(position);
				} else {
					// E.g. with one file already chosen and MAX_VIDEOS = 1, the add slot only
					// shows the limit toast.
					if(mVideoSelect.getPhotoFiles().size() == MAX_VIDEOS){
						ToastManager.getInstance(VideoUploadActivity.this).makeToast(String.format("最多上传%d个视频", MAX_VIDEOS), false);
						return;
					}
					mVideoSelect.show();
				}
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// Asks for confirmation when anything would be lost. Otherwise it falls through to the
		// normal back behaviour.
		if(checkBeforeBack()){
			showAlertDialog("提示", "当前有尚未发布的内容，确定离开上传界面？");
		}else{
			super.onBackPressed();
		}
	}

	/**
	 * True when either text field is non-empty (untrimmed) or at least one file path is selected.
	 */
	private boolean checkBeforeBack(){
		if(!TextUtils.isEmpty(mTitleEditText.getText().toString()) 
				|| !TextUtils.isEmpty(mMessageEditText.getText().toString()) 
				|| (mVideoSelect.getPhotoFiles().size() > 0)){
			return true;
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) { 
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results reach the picker; cancelled picks leave the list and grid
		// unchanged.
		if(android.app.Activity.RESULT_OK == resultCode){
			mVideoSelect.onActivityResult(requestCode, resultCode, data);
			mPhotoGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Takes the body first and the title second; the publish click passes them in that order.
	 */
	private boolean checkContent(String content,String title) {
		if (StringUtil.isNullOrEmpty(title)
				|| StringUtil.isNullOrEmpty(content)) {
			ToastManager.getInstance(this).makeToast("标题或内容不能为空", false);
			return false;
		} else {
			try {
				// GBK encodes ASCII in 1 byte and Chinese characters in 2, so 200 bytes allow
				// about 100 Chinese characters or 200 Latin letters.
				int byteLength = content.getBytes("GBK").length;
				if (!(byteLength <= MESSAGE_MAX)) {
					ToastManager.getInstance(this).makeToast(
							String.format("上传内容描述不能多于%d个字符！", MESSAGE_MAX), false);
					return false;
				}
			} catch (UnsupportedEncodingException e) {
				// If GBK is not available, publishing is blocked rather than skipping the length
				// check.
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	protected void showAlertDialog(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Confirming discards the form by finishing the activity.
				VideoUploadActivity.this.finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}
	
	private void showBigImageDialog(final int position) {
		// The dialog and its views are built once and reused for every preview.
		if (mBigImageDialog == null) {
			initDialog();
		}
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// Decodes at screen width by two-thirds of it, e.g. 1080 px wide gives 1080 x 720.
		mBigImageView.setImageBitmap(ImageUtil.getBitmap(
				mVideoSelect.getPhotoFiles().get(position), dm.widthPixels,
				dm.widthPixels * 2 / 3));
		// The listener is replaced on every show so that delete removes the position currently
		// previewed, not the one from an earlier show.
		mDeleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the path from the shared list, then refreshes the grid so the add slot
				// becomes reachable again.
				mVideoSelect.getPhotoFiles().remove(position);
				mPhotoGridViewAdapter.notifyDataSetChanged();
				mBigImageDialog.dismiss();
			}
		});
		mBigImageDialog.show();
	}
	
	private void initDialog() {
		// Tapping anywhere on the full-screen layout closes it, and so do back and outside touches
		// via setDialogWindowParams.
		mBigImageDialog = new Dialog(this, R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater
				.inflate(R.layout.dialog_forum_big_photo, null);
		mDeleteBtn = (TextView) layout.findViewById(R.id.delete_image);
		mBigImageView = (ImageView) layout.findViewById(R.id.big_image);
		mBigImageDialog.setContentView(layout);
		setDialogWindowParams();
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBigImageDialog.dismiss();
			}
		});
	}
	
	private void setDialogWindowParams() {
		Window window = mBigImageDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
		mBigImageDialog.setCanceledOnTouchOutside(true);
		mBigImageDialog.setCancelable(true);
	}
	
	public static final String KEY_FILE_PATH = "key_photo_file_path";
	public static final int RESULT_CODE_PUBLISH_SUCCESS = 12;
	/**
	 * Builds the Intent this activity expects; the path becomes the first entry of the selection
	 * list in onCreate.
	 */
	public static Intent getLaunchIntent(Context context,String photoPath) {
		Intent intent = new Intent(context, VideoUploadActivity.class);
		intent.putExtra(KEY_FILE_PATH, photoPath);
		return intent;
	}
	
	/**
	 * Runs the upload in three stages: a blocking progress dialog on the UI thread, sequential
	 * file uploads in doInBackground, then the publish request and onResult on the UI thread.
	 */
	private class PublishThemeTask extends AsyncTask<Integer, String, Boolean>{
		
		private ProgressDialog dialog;
		private String userId;
		private String title;
		private String message;
		/**
		 * Collects the positive ids returned by each upload, in file order, for the fileIds
		 * parameter.
		 */
		private List<String> attachIdList;
		public PublishThemeTask(String userId,String title,String message){
			this.title = title;
			this.message = message;
			this.userId = userId;
			attachIdList = new ArrayList<String>();
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(VideoUploadActivity.this);
			dialog.setMessage("发布中，请稍候...");
			dialog.show();
			// Touches outside the dialog do not close it while publishing.
			dialog.setCanceledOnTouchOutside(false);
			
		}
		
		@Override
		protected Boolean doInBackground(Integer... params) {
			PaikeVideoDownloader downloader = new PaikeVideoDownloader(getApplicationContext());
			long idSum = 0;
			// Uploads files one at a time, in list order.
			for(int i = 0; i < mVideoSelect.getPhotoFiles().size(); ++ i){
				// On lost connectivity it reports once and stops. Files not yet uploaded are
				// skipped, and ids already collected are kept.
				if(!NetWorkUtil.isNetWorkOK(getApplicationContext())) {
					publishProgress("网络异常，上传失败！");
					break;
				}
				String videoPath = mVideoSelect.getPhotoFiles().get(i);
				int id = downloader.uploadAttachmentVideo(userId, videoPath);
				// A positive id is an attachment id. Any other value is an error code turned into
				// text by UploadVideo.getErrorTips.
				if(id > 0) {
					attachIdList.add(id + "");
				} else  {
					// The file number is 1-based, e.g. the second file gives "第2个视频上传失败，".
					StringBuilder errorStr = new StringBuilder("第" + (i+1) +"个视频上传失败，");
					errorStr.append(UploadVideo.getErrorTips(id));
					publishProgress(errorStr.toString());
				}
				// Every returned value, negative ones included, is added to the sum.
				idSum += id;
			}
			// The task reports success only when the sum is above zero. E.g. a single upload
			// returning 17 gives true, and one returning -2 gives false.
			return idSum > 0? true:false;
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			// Runs on the UI thread, so each progress string becomes a toast.
			ToastManager.getInstance(VideoUploadActivity.this).makeToast(values[0], false);
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(result){
				// Ids are joined with a trailing comma, e.g. 17 and 18 give "17,18,".
				String fileIdsString = "";
				for(String fileId : attachIdList){
					fileIdsString += (fileId + ",");
				}
				Map<String, String> params = new HashMap<String, String>();
				params.put("opID", "addMaking");
				params.put("appKey", "d0265");
				params.put("menuId", "20");
				params.put("uid", userId );
				params.put("title", title);
				params.put("content", message);
				params.put("fileIds", fileIdsString);
				// The request is parsed as Result<String>, and its isSuccess flag decides the
				// outcome. Network failure counts as a failed publish.
				Request<Result> request = Downloader.getInstance(VideoUploadActivity.this).getRequest(Parsing.PAIKE_PUBLISH, params, new TypeToken<Result<String>>(){}, new OnNetResponseListener() {
					
					@Override
					public <T> void onSuccess(Parsing parsingType, T resultObject) {
						Result<String> result = (Result<String>) resultObject;
						onResult(result.isSuccess());
					}
					
					@Override
					public void onFailed(Parsing parsingType, String errorMsg) {
						onResult(false);
					}
				});
				Downloader.getInstance(VideoUploadActivity.this).getNetData(request);
			}else{
				onResult(false);
			}
		}
		
		/**
		 * Single exit for every outcome. It always closes the progress dialog, and on success
		 * returns RESULT_CODE_PUBLISH_SUCCESS to the caller and finishes. Failure keeps the form
		 * so the user can retry.
		 */
		private void onResult(boolean result) {
			if(dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if(result){
				ToastManager.getInstance(VideoUploadActivity.this).makeToast("发布成功", false);
				VideoUploadActivity.this.setResult(RESULT_CODE_PUBLISH_SUCCESS);
				VideoUploadActivity.this.finish();
			}else{
				ToastManager.getInstance(VideoUploadActivity.this).makeToast("发布失败，请重试！", false);
			}
		}
		

	}
}

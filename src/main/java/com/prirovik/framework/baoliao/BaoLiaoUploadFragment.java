/*
 * Lets the user compose a submission (title, message and picked photos or a video) and post it as
 * a multipart form to a server. onActivityCreated builds a PhotoVideoSelect and hands its file
 * list to the grid adapter, then setViewAction binds the publish button. That list is shared
 * state: the grid's tap handler, the preview dialog's delete button and every upload outcome read
 * or mutate it, then call notifyDataSetChanged. Publishing runs checkContent, then the login
 * check, then uploadFiles, which posts asynchronously. Success, failure and a thrown exception
 * each clear the list and reset the adapter tag to 0. The preview dialog is built on first use and
 * reused after that.
 */
package com.prirovik.framework.baoliao;

import com.prirovik.framework.common.CommonUrlParams;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirovik.framework.R;
import com.prirovik.framework.business.UserReq;
import com.prirovik.framework.newuc.VideoSelect;
import com.prirovik.framework.newuc.paike.CanInnerScrollScrollView;
import com.prirovik.framework.newuc.paike.ImageUtil;
import com.prirovik.framework.newuc.paike.PhotoGridViewAdapter;
import com.prirovik.framework.ui.activity.UserLoginActivity;
import com.prirovik.framework.util.GlobalConfig;
import com.prirovik.framework.util.LayoutUtil;
import com.prirovik.framework.util.SharedPreferenceUtil;
import com.prirovik.framework.util.StringUtil;
import com.prirovik.framework.util.ToastManager;
import com.prirovik.framework.util.ViewUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;

public class BaoLiaoUploadFragment extends Fragment {
	public static final int RESULT_BAOLIAO = 0x01;
	/**
	 * Limit on the message measured in GBK-encoded bytes, not characters: a Chinese character
	 * takes two bytes in GBK, so about 100 Chinese characters or 200 ASCII characters fit.
	 */
	private static final int MESSAGE_MAX = 200;
	private EditText mTitleEditText, mMessageEditText;
	private Button publishBtn;

	private PhotoVideoSelect mPhotoSelect;
	private GridView mPhotoGridView;
	private PhotoGridViewAdapter mPhotoGridViewAdapter;
	private CanInnerScrollScrollView mScrollView;
	private ProgressDialog progressDialog;

	// original image fullscreen dialog
	private Dialog mBigImageDialog;
	private ImageView mBigImageView;
	private TextView mDeleteBtn;
	/**
	 * Passed unchanged to the PhotoVideoSelect constructor.
	 */
	private boolean videoMode;
	private String message;
	private String title;
	/**
	 * Initial adapter tag; later setTag calls switch it to 1 for a picked video and back to 0
	 * whenever the files are cleared.
	 */
	private int tag;
	private VideoSelect mVideoSelect;
	/**
	 * Filled from the logged-in user just before uploadFiles runs and sent as the "uid" form
	 * field.
	 */
	protected String userId;
	private static final int MAX_PHOTOS = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.baoliao_activity, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPhotoGridView = (GridView) getActivity().findViewById(
				R.id.publish_post_gridview);
		int screenHeight = LayoutUtil.getLCDDM(getActivity()).heightPixels;
		mPhotoSelect = new PhotoVideoSelect(this, screenHeight, videoMode);

		// original gridview adapter
		mPhotoGridViewAdapter = new PhotoGridViewAdapter(getActivity(),
				mPhotoGridView, mPhotoSelect.getPhotoFiles(), tag);
		mPhotoGridView.setAdapter(mPhotoGridViewAdapter);

		mPhotoGridViewAdapter.notifyDataSetChanged();// 更新UI
		// when selected image was clicked action
		mPhotoGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A position below the file count previews that file, and the position equal to
				// the count opens the picker. With 2 files, for example, taps on 0 and 1 preview
				// and a tap on 2 opens the picker. Position 1 with no files does nothing.
				switch (position) {
				case 0:
					if (mPhotoSelect.getPhotoFiles().size() > 0)
						showBigImageDialog(position);
					else
						mPhotoSelect.show();
					break;
				case 1:
					if (mPhotoSelect.getPhotoFiles().size() == 1) {
						mPhotoSelect.show();
					}
					// With two or more files it is a thumbnail; with isVideoSelected set, the video limit
					// toast shows rather than a preview.
					if (mPhotoSelect.getPhotoFiles().size() >= 2) {
						if (!mPhotoSelect.isVideoSelected())
							showBigImageDialog(position);
						else
							ToastManager.getInstance(getActivity())
									.makeToast(
											String.format("最多上传1个视频",
													1), false);
					}

					break;
				case 2:
					if (mPhotoSelect.getPhotoFiles().size() == 2) {
						mPhotoSelect.show();
					} else
						showBigImageDialog(position);
					break;
				case 3:
					if (mPhotoSelect.getPhotoFiles().size() == 3) {
						mPhotoSelect.show();
					} else
						showBigImageDialog(position);
					break;
				case 4:
					if (mPhotoSelect.getPhotoFiles().size() == 4) {
						mPhotoSelect.show();
					} else
						showBigImageDialog(position);
					break;
				// Position 5 lies past the fifth file, so no more picking is offered, only the
				// limit toast.
				case 5:
					ToastManager.getInstance(getActivity()).makeToast(
							String.format("最多上传5个图片", 1), false);
					break;
				}
			}
		});

		setViewAction();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are forwarded, so a cancelled pick leaves the list and the
		// adapter tag unchanged.
		if (resultCode == getActivity().RESULT_OK) {
			mPhotoSelect.onActivityResult(requestCode, resultCode, data);
			// isVideoSelected switches the adapter to tag 1. Every path that clears the files resets it to
			// 0.
			if (mPhotoSelect.isVideoSelected()) {
				mPhotoGridViewAdapter.setTag(1);
			}
			mPhotoGridViewAdapter.notifyDataSetChanged();
		}

	}

	private void setViewAction() {
		mTitleEditText = (EditText) getActivity().findViewById(
				R.id.publish_post_title);
		mMessageEditText = (EditText) getActivity().findViewById(
				R.id.publish_post_message);
		mTitleEditText.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);
		mMessageEditText.setOnFocusChangeListener(ViewUtil.onFocusAutoClearHintListener);

		publishBtn = (Button) getActivity().findViewById(R.id.publishBtn);

		mScrollView = (CanInnerScrollScrollView) getActivity().findViewById(
				R.id.publish_post_scrollview);
		mScrollView.setInnerScrollView(mMessageEditText);
		publishBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed values are stored in fields because uploadFiles reads title and message
				// from the fields, not from parameters.
				title = mTitleEditText.getText().toString().trim();
				message = mMessageEditText.getText().toString().trim();
				if (checkContent(message, title)) {
					if (isHasLogin()) {// 是否已登录
						userId = UserReq.getInstance().getLoginUserInfo()
								.getId()
								+ "";
						uploadFiles();
					} else {
						// Nothing resumes after login; the user has to tap publish again.
						startLoginActivity();
					}
				}
			}
		});
	}

	// 启动用户登录的Activity
	private void startLoginActivity() {
		Intent intent = new Intent(getActivity(), UserLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * 用户是否已登录。
	 * 
	 * @return true表示已登陆，false表示没有
	 */
	protected boolean isHasLogin() {
		return UserReq.getInstance().isLogin();
	}

	/**
	 * show big image
	 */
	@SuppressWarnings("deprecation")
	private void showBigImageDialog(final int position) {
		// Each call rebinds the image and the delete listener, so the reused dialog always acts on
		// the position just tapped.
		if (mBigImageDialog == null)
			initDialog();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Decoded at screen width by two thirds of that width; a 1080-pixel-wide screen asks for
		// 1080×720.
		mBigImageView
				.setImageBitmap(ImageUtil.getBitmap(mPhotoSelect
						.getPhotoFiles().get(position), dm.widthPixels,
						dm.widthPixels * 2 / 3));
		mDeleteBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// isVideoSelected means all selected files are removed at once, not just the tapped one.
				if (mPhotoSelect.isVideoSelected()) {
					mPhotoGridViewAdapter.setTag(0);
					mPhotoSelect.getPhotoFiles().clear();
				} else {
					// position is an int, so this is ArrayList.remove(int), which removes by
					// index, and later files shift down one slot.
					mPhotoSelect.getPhotoFiles().remove(position);
				}
				// 删除多余图片
				mPhotoGridViewAdapter.notifyDataSetChanged();
				mBigImageDialog.dismiss();
			}
		});
		mBigImageDialog.show();
	}

	/**
	 * full screen dialog init
	 */
	private void initDialog() {
		mBigImageDialog = new Dialog(getActivity(), R.style.Dialog);
		LayoutInflater inflater = (LayoutInflater) getActivity()
				.getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_forum_big_photo, null);
		mDeleteBtn = (TextView) layout.findViewById(R.id.delete_image);
		mBigImageView = (ImageView) layout.findViewById(R.id.big_image);
		mBigImageDialog.setContentView(layout);
		setDialogWindowParams();

		// A tap anywhere on the layout closes the preview; the delete button has its own listener
		// set in showBigImageDialog.
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBigImageDialog.dismiss();
			}
		});
	}

	/**
	 * set parameters of Dialog
	 * */
	private void setDialogWindowParams() {
		// Stretches the dialog to fill the screen and lets a touch outside or the back key close
		// it.
		Window window = mBigImageDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.FILL_PARENT;
		params.height = WindowManager.LayoutParams.FILL_PARENT;
		params.gravity = Gravity.CENTER;
		window.setAttributes(params);
		mBigImageDialog.setCanceledOnTouchOutside(true);
		mBigImageDialog.setCancelable(true);
	}

	/**
	 * upload image
	 */

	protected void uploadFiles() {
		// A new dialog is made per upload, but it only appears from onProgress. Success and
		// failure dismiss it.
		progressDialog = new ProgressDialog(getActivity());
		ArrayList<String> fileNames = mPhotoSelect.getPhotoFiles();
		// The stored device id is appended to the query string as-is, without encoding.
		String path = CommonUrlParams.BAOLIAO_URL + "/xhcb/appComAction.action?opID=addDisclosure&deviceId="
				+ SharedPreferenceUtil.getStringValueByKey(getActivity(),
						GlobalConfig.FILE_SYSTEM,
						GlobalConfig.APP_DEVICE_ID);

		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		try {
			int length = fileNames.size();
			File file[] = new File[length];
			params.put("appKey", "d0265");
			params.put("uid", userId);
			params.put("appType", "3");
			params.put("title", title);
			params.put("content", message);
			for (int i = 0; i < length; i++) {
				file[i] = new File(fileNames.get(i));
				// A missing or empty file is skipped with a toast while the upload goes on with
				// the rest. Keys come from the list index, so skipping the second of three files
				// sends file1 and file3.
				if (file[i].exists() && file[i].length() > 0) {
					params.put("file" + (i + 1), file[i]);
				} else {
					ToastManager.getInstance(getActivity()).makeToast("文件不存在");
				}

			}
			// 指定上传请求超时为10分钟
			client.setTimeout(10 * 60 * 1000);
			client.post(path, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// On success the text fields, the attachments and the adapter tag are all
					// reset for a fresh post.
					progressDialog.dismiss();
					ToastManager.getInstance(getActivity()).makeToast("上传成功");
					mTitleEditText.setText("");
					mMessageEditText.setText("");
					mPhotoSelect.getPhotoFiles().clear();
					mPhotoGridViewAdapter.setTag(0);
					mPhotoGridViewAdapter.notifyDataSetChanged();

				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {
					progressDialog.dismiss();
					ToastManager.getInstance(getActivity()).makeToast("上传失败");
					// On failure the typed title and message stay, but the attachments are cleared
					// and must be picked again.
					mPhotoSelect.getPhotoFiles().clear();
					mPhotoGridViewAdapter.setTag(0);
					mPhotoGridViewAdapter.notifyDataSetChanged();

				}

				@SuppressLint("NewApi")
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					progressDialog.setMessage("上传中，请稍候...");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					// Units are picked from the total: above 1 MiB the dialog counts megabytes,
					// otherwise kilobytes, both by integer division. For example, 2,000,000 of
					// 3,500,000 bytes shows 1 M/3 M, and 500,000 bytes shows a max of 488 kb.
					if (totalSize > 1024 * 1024) {
						progressDialog.setMax(totalSize / 1024 / 1024);
						progressDialog.setProgress(bytesWritten / 1024 / 1024);
						progressDialog.setProgressNumberFormat("%1d M/%2d M");
					} else {
						progressDialog.setMax(totalSize / 1024);
						progressDialog.setProgress(bytesWritten / 1024);
						progressDialog.setProgressNumberFormat("%1d kb/%2d kb");
					}
					progressDialog.setCanceledOnTouchOutside(false);
					// The dialog first appears on the first progress callback; later callbacks
					// reapply the message and style and update the counts.
					progressDialog.show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			mPhotoSelect.getPhotoFiles().clear();
			mPhotoGridViewAdapter.setTag(0);
			mPhotoGridViewAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * check content
	 * 
	 * @param message
	 * @param title
	 * @return true if both are non-empty and message is within MESSAGE_MAX GBK bytes
	 */
	private boolean checkContent(String message, String title) {
		// Returns true only for a non-empty title and message whose GBK bytes are at most
		// MESSAGE_MAX. 120 Chinese characters give 240 bytes and are rejected with a toast; 150
		// ASCII characters give 150 bytes and pass. An encoding exception returns false with no
		// toast.
		if (!StringUtil.isNullOrEmpty(title)
				&& !StringUtil.isNullOrEmpty(message)) {
			try {
				int byteNum = message.getBytes("GBK").length;

				if (byteNum <= MESSAGE_MAX)
					return true;
				else
					ToastManager.getInstance(getActivity()).makeToast(
							String.format("上传内容描述不能多于%d个字符！", MESSAGE_MAX),
							false);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			ToastManager.getInstance(getActivity()).makeToast("标题或内容不能为空",
					false);
		}
		return false;
	}

}

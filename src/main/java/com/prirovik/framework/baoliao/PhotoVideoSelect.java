/*
 * Shows a picker dialog for album, camera or video recording, and starts the matching external
 * activity through the fragment if one was given, else through the context cast to Activity. The
 * host must pass each result to onActivityResult, which adds the chosen paths to mPhotoFiles.
 * Images pile up one path per pick or shot, while a video clears the list and stores a JPEG
 * thumbnail path followed by the video path. launchCamera sets photoAbsoluteFile before the camera
 * opens and the camera branch reads it back, so the same instance must get the result.
 */
package com.prirovik.framework.baoliao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import com.prirovik.framework.newuc.paike.SelectDialog;
import com.prirovik.framework.util.ToastManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PhotoVideoSelect {
	/**
	 * onActivityResult switches on these codes, so the host must hand back the request code it was
	 * given.
	 */
	public final static int REQUEST_CODE_LAUNCHALBUM = 1;
	public final static int REQUEST_CODE_LAUNCHCAMERA = 2;
	public final static int REQUEST_CODE_VIDEOCAPTURE = 3;
	/**
	 * Positions 0 to 2 map to the cases in initSelectDialog; the last item matches no case and
	 * only closes the choice.
	 */
	private final String[] IMAGE_SELECT_ITEM = {"从本地文件", "拍照", "视频", "取消"};
	private SelectDialog mSelectImageDialog;
	private Context mContext;
	/**
	 * Holds either any number of image paths, or the thumbnail path at index 0 and the video path
	 * at index 1.
	 */
	private ArrayList<String> mPhotoFiles = new ArrayList<String>();// 图片(视频文件)存储
	/**
	 * Used only for the dialog offset; the cropX/cropY constructor leaves it 0, which puts the
	 * dialog at y = 50.
	 */
	private int screenHeight;
	/**
	 * Written by launchCamera and read by the camera branch of onActivityResult.
	 */
	private File photoAbsoluteFile;
	/**
	 * When set, every launch goes through the fragment so that the result reaches the fragment.
	 */
	private Fragment fragment = null;
	/**
	 * True once the list holds a video pair, false after an image is picked or taken.
	 */
	private boolean videoSelected;

	public PhotoVideoSelect(Context ctx, int height) {
		mContext = ctx;
		screenHeight = height;
		initSelectDialog();
	}

	/**
	 * cropX and cropY are ignored.
	 */
	public PhotoVideoSelect(Context ctx, int cropX, int cropY) {
		mContext = ctx;
		initSelectDialog();
	}

	public PhotoVideoSelect(Context ctx, int height, boolean videoSelected) {
		this.videoSelected = videoSelected;
		mContext = ctx;
		screenHeight = height;
		initSelectDialog();
	}

	public PhotoVideoSelect(Fragment fragment, int screenHeight) {
		this.fragment = fragment;
		// The fragment must already be attached, or mContext is null.
		mContext = this.fragment.getActivity();
		this.screenHeight = screenHeight;
		initSelectDialog();
	}

	public PhotoVideoSelect(Fragment fragment, int screenHeight, boolean videoSelected) {
		this.fragment = fragment;
		mContext = this.fragment.getActivity();
		this.videoSelected = videoSelected;
		this.screenHeight = screenHeight;
		initSelectDialog();
	}

	public boolean isVideoSelected() {
		return videoSelected;
	}

	public void setVideoSelected(boolean videoSelected) {
		this.videoSelected = videoSelected;
	}

	private void initSelectDialog() {
		mSelectImageDialog = new SelectDialog(mContext, IMAGE_SELECT_ITEM);
		Window window = mSelectImageDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Worked example: a height of 1920 gives lp.y = 960 + 50 = 1010.
		lp.y = screenHeight / 2 + 50;
		mSelectImageDialog.onWindowAttributesChanged(lp);
		mSelectImageDialog.setOnItemSelectedListener(new SelectDialog.LibOnItemSelectedListener() {
			@Override
			public void onItemSelected(int position) {
				switch(position) {
				case 0:
					launchAlbum();
					break;
				case 1:
					launchCamera();
					break;
				case 2:
					launchVideoCapture();
					break;
				}
			}
		});
	}
	
	public void show(){
		
		mSelectImageDialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick leaves the list and videoSelected as they were.
		if(resultCode != Activity.RESULT_OK) return;
		String state = Environment.getExternalStorageState();
		String externalStorageDirPath = Environment.getExternalStorageDirectory()
		        .toString();// 获取存储盘的路径
		
		switch(requestCode) {
		case REQUEST_CODE_LAUNCHALBUM:
			// The album branch uses data without a null check and casts the context to Activity.
			Uri uri = data.getData();
			Cursor cursor = ((Activity) mContext).getContentResolver().query(uri,
			        null, null, null, null);
			// Only the first row of the query is read.
			if(cursor != null && cursor.moveToNext()) {
				// The kind is chosen by whether the URI path contains "video". A path such as
				// /external/video/media/42 takes the video branch, and anything else is treated as
				// an image.
				if(uri.getPath().indexOf("video") == -1) {
					// An image replaces a held video pair, as a video replaces held images.
					if(videoSelected) mPhotoFiles.clear();
					videoSelected = false;
					// set photo
					ToastManager.getInstance(mContext).makeToast("不为视频文件");
					String photopath = cursor.getString(cursor
							.getColumnIndex(MediaStore.MediaColumns.DATA));
					mPhotoFiles.add(photopath);
				} else {
					// set video
					mPhotoFiles.clear();
					videoSelected = true;
					String videopath = cursor.getString(cursor
					        .getColumnIndex(MediaStore.MediaColumns.DATA));
					// The _ID column is the key for the MediaStore thumbnail lookup.
					int videoId = cursor.getInt(cursor
					        .getColumnIndex(BaseColumns._ID));
					Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(
					        mContext.getContentResolver(), videoId,
					        MediaStore.Video.Thumbnails.MINI_KIND, null);// 根据ID获取截取的图片
					File file = null;
					// 新建一个文件来存放视频截图
					String photoNameTime = new Integer((int) (System.currentTimeMillis() / 1000)).toString() + ".jpg";
					try {
						
						// If storage is not mounted, nothing is added, but the list has already
						// been cleared and videoSelected is already true.
						if(state.equals(Environment.MEDIA_MOUNTED)) {
							File imageDir = new File(externalStorageDirPath + ("/xhcb"));
							if(!imageDir.exists()) {
								imageDir.mkdir();
							}
							File cache = new File(externalStorageDirPath + ("/xhcb")
							        + ("/cache"));
							if(!cache.exists()) {
								cache.mkdir();
							}
							File workingPath = new File(externalStorageDirPath
							        + ("/xhcb") + ("/cache") + ("/image"));
							String fileName = photoNameTime;
							// The file is written directly under the storage root. The xhcb
							// directories are created, but workingPath is never used.
							file = new File(externalStorageDirPath, fileName);
							BufferedOutputStream fos = new BufferedOutputStream(
							        new java.io.FileOutputStream(file));
							// 将Bitmap压缩成JPEG编码，质量为50%存储
							bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
							fos.flush();
							fos.close();
							// The thumbnail is added before the video so that the pair keeps its
							// index order.
							mPhotoFiles.add(file.getAbsolutePath());
							mPhotoFiles.add(videopath);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
			// The cursor is closed whether or not a row was found.
			if(cursor != null) {
				cursor.close();
			}
			break;
		
		case REQUEST_CODE_LAUNCHCAMERA:
			// The photo is read from the EXTRA_OUTPUT file chosen in launchCamera, not from the
			// returned intent.
			if(photoAbsoluteFile != null) {
				if(videoSelected) mPhotoFiles.clear();
				videoSelected = false;
				mPhotoFiles.add(photoAbsoluteFile.getAbsolutePath());
			}
			break;
		case REQUEST_CODE_VIDEOCAPTURE:// 3为录制视频
			// Unlike the album branch, this branch checks data and its URI before using them.
			if(data == null || data.getData() == null) break;
			mPhotoFiles.clear();
			videoSelected = true;
			// The URI path is used directly as a filesystem path to build the thumbnail.
			String selectPath = data.getData().getPath();
			if(selectPath != null) {
				File thumbFile = null;
				String fileNameTime = new Integer((int) (System.currentTimeMillis() / 1000)).toString() + ".jpg";
				// This branch does not check whether storage is mounted before writing the
				// thumbnail.
				try {
					File imageDir = new File(externalStorageDirPath + ("/xhcb"));
					if(!imageDir.exists()) {
						imageDir.mkdir();
					}
					File cache = new File(externalStorageDirPath + ("/xhcb")
					        + ("/cache"));
					if(!cache.exists()) {
						cache.mkdir();
					}
					File workingPath = new File(externalStorageDirPath + ("/xhcb")
					        + ("/cache") + ("/image"));
					String fileName = fileNameTime;
					// 截取的图片的路径
					thumbFile = new File(externalStorageDirPath, fileName);
					// 得到 Bitmap 对象
					Bitmap bitmapVideo = ThumbnailUtils.createVideoThumbnail(
					        new File(selectPath).getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
					
					BufferedOutputStream thumbFos = new BufferedOutputStream(
					        new java.io.FileOutputStream(thumbFile));
					bitmapVideo.compress(Bitmap.CompressFormat.JPEG, 50, thumbFos);
					thumbFos.flush();
					thumbFos.close();
					// The order is the same as in the album branch: thumbnail first, then video.
					mPhotoFiles.add(thumbFile.getAbsolutePath());
					mPhotoFiles.add(selectPath);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	private void launchAlbum() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// With an empty list both kinds are offered. After any pick, only images are offered and a
		// toast is shown first.
		if(mPhotoFiles.size() < 1) {
			intent.setType("image/*,video/*");
		} else if(mPhotoFiles.size() >= 1) {
			ToastManager.getInstance(mContext).makeToast("视频文件不能和图片类一起上传");
			intent.setType("image/*");
		}

		if(fragment != null) {
			fragment.startActivityForResult(intent, REQUEST_CODE_LAUNCHALBUM);
		} else {
			((Activity) mContext).startActivityForResult(intent,
			        REQUEST_CODE_LAUNCHALBUM);
		}

	}

	/**
	 * A fresh target file is chosen for each shot so that the result branch knows where the camera
	 * wrote.
	 */
	private void launchCamera() {
		String state = Environment.getExternalStorageState();
		String externalStorageDirPath = Environment.getExternalStorageDirectory()
		        .toString();// 获取存储盘的路径
		String fileNameTime = new Integer((int) (System.currentTimeMillis() / 1000)).toString() + ".jpg";
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			File imageDir = new File(externalStorageDirPath + ("/xhcb"));
			if(!imageDir.exists()) {
				imageDir.mkdir();
			}
			File cache = new File(externalStorageDirPath + ("/xhcb")
			        + ("/cache"));
			if(!cache.exists()) {
				cache.mkdir();
			}
			File workingPath = new File(externalStorageDirPath + ("/xhcb")
			        + ("/cache") + ("/image"));
			String fileName = fileNameTime;
			photoAbsoluteFile = new File(externalStorageDirPath, fileName);
		}
		// This is null only if storage was never mounted during any launch.
		if(photoAbsoluteFile == null) {
			ToastManager.getInstance(mContext).makeToast("请先插入SD卡");
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If storage was unmounted, photoAbsoluteFile is the earlier photo's file.
		Uri photosUri = Uri.fromFile(photoAbsoluteFile);
		// The camera writes the full picture to this file, and onActivityResult reads the path
		// from photoAbsoluteFile.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photosUri);// 这句作用是如果没有在data字段拿到数据就存入到EXTRA_OUTPUT这个Uri中
		intent.putExtra("android.intent.extra.screenOrientation",
		        "landscape");// 设置横竖屏
		if(fragment != null)
			fragment.startActivityForResult(intent, REQUEST_CODE_LAUNCHCAMERA);
		else
			((Activity) mContext).startActivityForResult(intent,
			        REQUEST_CODE_LAUNCHCAMERA);
	}

	protected void launchVideoCapture() {
		// Recording is refused while the list holds any file, image or video.
		if(mPhotoFiles.size() >= 1) {
			ToastManager.getInstance(mContext).makeToast("视频文件不能和图片类一起上传");
		} else {
			Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			intent.putExtra("android.intent.extra.screenOrientation",
			        "landscape");// 设置横竖屏
			// The output file path is not stored; the result branch reads the path from the
			// returned URI.
			String fileNameVideo = new Integer((int) (System.currentTimeMillis() / 1000)).toString() + ".3gp";
			// 设置录制视频的输出uri
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
			        .fromFile(new File(Environment.getExternalStorageDirectory(),
			                fileNameVideo)));
			if(fragment != null)
				fragment.startActivityForResult(intent, REQUEST_CODE_VIDEOCAPTURE);
			else
				((Activity) mContext).startActivityForResult(intent,
				        REQUEST_CODE_VIDEOCAPTURE);
		}
	}

	/**
	 * Uses the same mounted-state test as the launch and result code.
	 */
	public static boolean isHasSdcard() {
		String status = Environment.getExternalStorageState();
		if(status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Replaces the list reference, so later results change the caller's list.
	 */
	public void setPhotoFiles(ArrayList<String> photoFiles) {
		mPhotoFiles = photoFiles;
	}

	/**
	 * Returns the live list, so callers see and can change the stored paths.
	 */
	public ArrayList<String> getPhotoFiles() {
		return mPhotoFiles;
	}

}

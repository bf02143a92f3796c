/*
 * Shows a select dialog with two items; only the first one acts, launching a content picker for
 * "video/mp4" under REQUEST_CODE_LAUNCHALBUM. The owner must pass its onActivityResult to this
 * class, which turns the returned Uri into a file path and appends it to mVideoPath. Callers read
 * and clear that list through getPhotoFiles. With the fragment constructor the picker result goes
 * to the fragment; otherwise mContext is cast to Activity.
 */
package com.prirovik.framework.newuc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.prirovik.framework.newuc.paike.SelectDialog;
import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoSelect {

	public static final String SAVE_PHOTO_LIST = "photoList";
	public static final String SAVE_PHOTO_PATH = "photoPath";
	public static final int REQUEST_CODE_LAUNCHCAMERA = 0x01;
	public static final int REQUEST_CODE_LAUNCHALBUM = 0x02;
	public static final int REQUEST_CODE_PHOTOPICKED = 0x03;

	private Context mContext;
	/**
	 * 选择图片对话框
	 */
	private SelectDialog mSelectImageDialog;
	
	private Fragment fragment = null;
	/**
	 * 选择图片界面内容
	 */
	private final String[] IMAGE_SELECT_ITEM = {"从本地文件",  "取消"};
	/** 高度 */
	private int screenHeight;
	/**
	 * Paths collected from picker results; getPhotoFiles hands out this same list, not a copy.
	 */
	private ArrayList<String> mVideoPath = new ArrayList<String>();
	private File photoAbsoluteFile;

	public VideoSelect(Context context, int height) {
		mContext = context;
		screenHeight = height;
		initSelectDialog();
	}
	
	/**
	 * cropX and cropY are not stored and screenHeight stays 0, so the dialog offset works out to
	 * 50.
	 */
	public VideoSelect(Context context, int cropX, int cropY) {
		mContext = context;
		initSelectDialog();
	}
	
	public VideoSelect(Fragment fragment, int screenHeight) {
		this.fragment = fragment;
		// The fragment must be attached, since its activity becomes the dialog's context.
		this.mContext = this.fragment.getActivity();
		this.screenHeight = screenHeight;
		initSelectDialog();
	}
	
	private void initSelectDialog(){
		mSelectImageDialog = new SelectDialog(mContext, IMAGE_SELECT_ITEM);
		Window window = mSelectImageDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// Offsets the dialog by half the screen height plus 50, e.g. a height of 1920 gives y =
		// 1010.
		wl.y = (screenHeight / 2) + 50;
		mSelectImageDialog.onWindowAttributesChanged(wl);
		mSelectImageDialog.setOnItemSelectedListener(new SelectDialog.LibOnItemSelectedListener() {
			
			@Override
			public void onItemSelected(int position) {
				// Position 0 is the first item; any other position, including the cancel item,
				// only lets the dialog close.
				switch (position) {
				case 0:
					launchAlbum();
					break;

				default:
					break;
				}
			}
		});
	}

	public void show(){
		mSelectImageDialog.show();
	}
	
	/**
	 * Handles only REQUEST_CODE_LAUNCHALBUM and ignores other codes; for that code, data must not
	 * be null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data){

		switch (requestCode) {
		case REQUEST_CODE_LAUNCHALBUM:
			Uri uri = data.getData();
			if (uri != null) {
				String regex = "file:.*\\.(jpg|png|jpeg|gif|mp4)";
				String fileUri = StringUtil.findString(regex, uri.toString(), true);
				if (!TextUtils.isEmpty(fileUri)) {//file://相册
					mVideoPath.add(uri.getPath());
				} else {
					String[] proj = {MediaStore.Images.Media.DATA};
					// The context must be an Activity for managedQuery. No cursor or no row adds
					// nothing.
					Cursor cursor = ((Activity)mContext).managedQuery(uri, proj, null, null, null);
					if (cursor == null || !cursor.moveToFirst()) break;
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					String filePath = cursor.getString(columnIndex);
					mVideoPath.add(filePath);
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	private void launchAlbum(){
		Intent albumIntent = new Intent(Intent.ACTION_GET_CONTENT);
		// Through a fragment the picker is wrapped in a chooser; through an Activity the plain
		// intent is started.
		albumIntent.setType("video/mp4"); 
		Intent innerIntent = Intent.createChooser(albumIntent, null);
		if (fragment != null) {
			fragment.startActivityForResult(innerIntent, REQUEST_CODE_LAUNCHALBUM);
		}else {
			((Activity)mContext).startActivityForResult(albumIntent, REQUEST_CODE_LAUNCHALBUM);
		}
	}
	
	private String createImagePath(){
		// Seconds since the epoch plus ".mp4", e.g. 1700000000123 ms gives "1700000000.mp4", so
		// two calls within the same second give the same path.
		String imageName = (System.currentTimeMillis()/1000) +".mp4";
		String imagePath = FileManager.CACHE_IMAGE_PATH + imageName;

		return imagePath;
	}
	
	public static boolean isHasSdcard() {
		// True only for MEDIA_MOUNTED; any other state, including read-only mounts, returns false.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED) ) {
			return true;
		} else {
			return false;
		}
	}
	
	public void setPhotoFiles(ArrayList<String> photoFiles){
		// Replaces the list reference, so later picker results are added to the caller's list.
		this.mVideoPath = photoFiles;
	}
	
	public ArrayList<String> getPhotoFiles(){
		return mVideoPath;
	}
	
	public void setPhotoAbsoluteFile(String absolutePath){
		photoAbsoluteFile = new File(absolutePath);
	}
	
	/**
	 * getPhotoAbsolutePath 获取相机的路径
	 * @return	absolutePath
	 */
	public String getPhotoAbsolutePath(){
		// Returns null until setPhotoAbsoluteFile has been called.
		return photoAbsoluteFile == null ? null : photoAbsoluteFile.getAbsolutePath();
	}
}

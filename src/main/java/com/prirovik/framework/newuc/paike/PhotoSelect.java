/*
 * Lets the user take a photo or pick one from the gallery through a three-item chooser dialog, and
 * collects the resulting file paths in a list. Results come back through onActivityResult, which
 * the host must call with the request codes below unchanged. In crop mode, camera and gallery
 * results go on to the system crop activity, and the bitmap it returns is written to a file whose
 * path is listed. Otherwise the camera's target file, or the gallery row's data path, is listed
 * directly. photoAbsoluteFile is shared between launchCamera and the result handler, and the host
 * can keep it across launches with getPhotoAbsolutePath and setPhotoAbsoluteFile.
 */
package com.prirovik.framework.newuc.paike;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.prirovik.framework.util.FileManager;
import com.prirovik.framework.util.ToastManager;

import java.io.File;
import java.util.ArrayList;

public class PhotoSelect {

	/**
	 * Order matters: the listener in initSelectDialog maps position 0 to the camera and 1 to the
	 * album, and position 2 only closes the dialog.
	 */
	private final String[] IMAGE_SELECT_ITEM = { "拍照", "从相册中选择", "取消" };

	/**
	 * Passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int REQUEST_CODE_LAUNCHCAMERA = 1;
	public static final int REQUEST_CODE_LAUNCHALBUM = 2;
	public static final int REQUEST_CODE_PHOTOPICKED = 3;

	/**
	 * Keys the host can use to store getPhotoAbsolutePath and getPhotoFiles; this class never
	 * reads them.
	 */
	public static final String SAVE_PHOTO_PATH = "photoPath";
	public static final String SAVE_PHOTO_LIST = "photoList";

	private Context mContext;
	private Fragment fragment = null;
	/**
	 * Target of the latest camera launch or crop save; null until one is created or set.
	 */
	private File photoAbsoluteFile;
	private SelectDialog mSelectImageDialog;
	private int mCropX, mCropY;
	/**
	 * Sent as the crop intent's aspectX and aspectY extras.
	 */
	private int aspectX, aspectY;
	private boolean mIsCropPhoto;// 是否裁剪
	private int screenHeight;
	/**
	 * Appended to by onActivityResult; setPhotoFiles swaps in the caller's own list.
	 */
	private ArrayList<String> mPhotoFiles = new ArrayList<String>();

	public PhotoSelect(Context context, int height) {
		mContext = context;
		screenHeight = height;
		mIsCropPhoto = false;
		initSelectDialog();
	}

	public PhotoSelect(Context context, int height, int cropX, int cropY, int ratioX, int ratioY) {
		mContext = context;
		mIsCropPhoto = true;
		mCropX = cropX;
		mCropY = cropY;
		aspectX = ratioX;
		aspectY = ratioY;
		screenHeight = height;
		initSelectDialog();
	}

	/**
	 * Results then arrive at the fragment, which must forward them here; the fragment must be
	 * attached, because its activity becomes the context.
	 */
	public PhotoSelect(Fragment hostFragment, int height) {
		fragment = hostFragment;
		mContext = fragment.getActivity();
		screenHeight = height;
		mIsCropPhoto = false;
		initSelectDialog();
	}

	private void initSelectDialog() {
		mSelectImageDialog = new SelectDialog(mContext, IMAGE_SELECT_ITEM);
		Window window = mSelectImageDialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// With a height of 1920 this gives y = 1010; SelectDialog.show later resets gravity and
		// width, so the width here is replaced at show time.
		params.y = screenHeight / 2 + 50;
		params.width = 1200;
		mSelectImageDialog.onWindowAttributesChanged(params);
		mSelectImageDialog.setOnItemSelectedListener(new SelectDialog.LibOnItemSelectedListener() {

			@Override
			public void onItemSelected(int position) {
				switch (position) {
				case 0:// 拍照
					launchCamera();
					break;
				case 1:// 从相册中选择
					launchAlbum();
					break;
				default:
					break;
				}
			}
		});
	}

	public void show() {
		mSelectImageDialog.show();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results change neither the list nor photoAbsoluteFile.
		if (resultCode != Activity.RESULT_OK) return;
		if (mIsCropPhoto) {
			switch (requestCode) {
			case REQUEST_CODE_LAUNCHCAMERA:// 拍照完成
				// The camera wrote its full image to this file through EXTRA_OUTPUT, so the crop
				// reads it from there.
				doCropPhoto(Uri.fromFile(photoAbsoluteFile));
				break;
			case REQUEST_CODE_LAUNCHALBUM:// 从相册中选择完毕
				Uri uri = data.getData();
				doCropPhoto(uri);
				break;
			case REQUEST_CODE_PHOTOPICKED:
				// Because doCropPhoto sets return-data to true, the crop returns its bitmap in
				// this extra.
				Bitmap photo = data.getParcelableExtra("data");
				// The camera's file takes its own crop; a file that already holds a listed crop is
				// kept, and this crop gets a new one.
				if (null == photoAbsoluteFile || mPhotoFiles.contains(photoAbsoluteFile.getAbsolutePath())) {
					String state = Environment.getExternalStorageState();
					String dir = Environment.getExternalStorageDirectory().toString();
					String suffix = ".jpg";
					// The name is whole seconds, so 1700000000123 ms gives "1700000000.jpg"; two
					// saves within the same second share a name.
					String fileName = new Integer((int) (System.currentTimeMillis() / 1000)).toString() + suffix;
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						File xhcb = new File(dir + "/xhcb");
						if (!xhcb.exists()) {
							xhcb.mkdir();
						}
						File xhcbCapture = new File(dir + "/xhcb" + "/cache");
						if (!xhcbCapture.exists()) {
							xhcbCapture.mkdir();
						}
						File xhcbImage = new File(dir + "/xhcb" + "/cache" + "/image");
						photoAbsoluteFile = new File(dir, fileName);
					}
				}
				// Without mounted storage or an earlier file, nothing is saved and the user is
				// asked to insert a card.
				if (null == photoAbsoluteFile) {
					ToastManager.getInstance(mContext).makeToast("请先插入SD卡", false);
					break;
				}

				ImageUtil.bitmap2File(photo, photoAbsoluteFile.getAbsolutePath());
				mPhotoFiles.add(photoAbsoluteFile.getAbsolutePath());
				break;
			default:
				break;
			}
		} else {
			switch (requestCode) {
			case REQUEST_CODE_LAUNCHCAMERA:// 拍照完成
				// The camera already wrote to this file, so only its path is recorded.
				if (null != photoAbsoluteFile) {
					mPhotoFiles.add(photoAbsoluteFile.getAbsolutePath());
				}
				break;
			case REQUEST_CODE_LAUNCHALBUM:// 从相册中选择完毕
				Uri uri = data.getData();
				// Needs mContext to be an Activity, or the cast fails.
				ContentResolver resolver = ((Activity) mContext).getContentResolver();
				Cursor cursor = resolver.query(uri, null, null, null, null);
				// Takes the first row's "_data" column as the file path; an empty or null cursor
				// adds nothing.
				if (cursor != null && cursor.moveToNext()) {
					String path = cursor.getString(cursor.getColumnIndex("_data"));
					mPhotoFiles.add(path);
					cursor.close();
				}
				break;
			default:
				break;
			}
		}

	}

	public void launchCamera() {
		String state = Environment.getExternalStorageState();
		String dir = Environment.getExternalStorageDirectory().toString();
		String suffix = ".jpg";
		String fileName = new Integer((int) (System.currentTimeMillis() / 1000)).toString() + suffix;
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File xhcb = new File(dir + "/xhcb");
			if (!xhcb.exists()) {
				xhcb.mkdir();
			}
			File xhcbCapture = new File(dir + "/xhcb" + "/cache");
			if (!xhcbCapture.exists()) {
				xhcbCapture.mkdir();
			}
			File xhcbImage = new File(dir + "/xhcb" + "/cache" + "/image");
			photoAbsoluteFile = new File(dir, fileName);
		}
		// If storage is not mounted, an earlier file stays set and is reused; the toast shows only
		// when none was ever set.
		if (photoAbsoluteFile == null) {
			ToastManager.getInstance(mContext).makeToast("请先插入SD卡", false);
			return;
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(photoAbsoluteFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra("android.intent.extra.screenOrientation", "landscape");
		// Starting from the fragment routes the result to the fragment's onActivityResult.
		if (fragment != null) {
			fragment.startActivityForResult(intent, REQUEST_CODE_LAUNCHCAMERA);
		} else {
			((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_LAUNCHCAMERA);
		}
	}

	private void launchAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		if (fragment != null) {
			fragment.startActivityForResult(intent, REQUEST_CODE_LAUNCHALBUM);
		} else {
			((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_LAUNCHALBUM);
		}
	}

	/**
	 * Always starts from the Activity, so the crop result reaches the activity's onActivityResult
	 * even when a fragment hosts this.
	 */
	public void doCropPhoto(Uri uri) {
		try {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			// 是否可裁剪
			intent.putExtra("crop", "true");
			// 裁剪框的宽高比
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
			intent.putExtra("scale", false);
			intent.putExtra("return-data", true);
			((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_PHOTOPICKED);
		} catch (Exception e) {
			ToastManager.getInstance(mContext).makeToast("图片裁剪出错！", false);
		}

	}

	/**
	 * 检查是否旋转照片，是否生成新的图片路径
	 * 
	 * @param photoPath
	 *            源图片路径
	 * @param isCreateNewPath
	 *            是否生成新的图片路径
	 * @return 若不生成新的图片路径，则返回源图片路径，否则反之
	 */
	private String checkPhotoDegree(String photoPath, boolean isCreateNewPath) {
		// Decodes the photo bounded by half the screen (1080x1920 gives 540x960) and rotates it by
		// ImageUtil.readPictureDegree when that is above zero. A new path is used only if it
		// rotated and isCreateNewPath is true.
		String imagePath = photoPath;
		File file = new File(photoPath);
		if (file.exists()) {
			int degree = ImageUtil.readPictureDegree(photoPath);
			DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
			Bitmap bitmap = ImageUtil.getBitmap(photoPath, displayMetrics.widthPixels / 2,
					displayMetrics.heightPixels / 2);
			if (degree > 0) {
				bitmap = ImageUtil.rotateImageView(degree, bitmap);
				if (isCreateNewPath)
					imagePath = createImagePath();
			}
			// Runs even with no rotation, so an unchanged path is overwritten by the decoded copy.
			ImageUtil.bitmap2File(bitmap, imagePath);
			if (null != bitmap && !bitmap.isRecycled())
				bitmap.recycle();
		} else {
			ToastManager.getInstance(mContext).makeToast("图片不存在！", false);
		}

		return imagePath;
	}

	/**
	 * 创建图片路径
	 */
	private String createImagePath() {
		// Whole seconds plus ".jpg", appended to FileManager.CACHE_IMAGE_PATH.
		String imageNameString = System.currentTimeMillis() / 1000 + ".jpg";
		return FileManager.CACHE_IMAGE_PATH + imageNameString;
	}

	public static boolean isHasSdcard() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 设置照片存储路径集合
	 */
	public void setPhotoFiles(ArrayList<String> fileNames) {
		mPhotoFiles = fileNames;
	}

	/**
	 * 获取照片路径集合
	 */
	public ArrayList<String> getPhotoFiles() {
		return mPhotoFiles;
	}

	/**
	 * 设置照相路径
	 */
	public void setPhotoAbsoluteFile(String fileName) {
		photoAbsoluteFile = new File(fileName);
	}

	/**
	 * 获取照相绝对路径
	 */
	public String getPhotoAbsolutePath() {
		// Null until launchCamera finds mounted storage, a crop result is saved, or
		// setPhotoAbsoluteFile is called.
		return photoAbsoluteFile == null ? null : photoAbsoluteFile.getAbsolutePath();
	}

}

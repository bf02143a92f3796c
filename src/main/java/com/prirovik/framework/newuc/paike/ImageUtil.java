/*
 * Bitmap helpers for photos: decode a file downsampled to a target size, save a bitmap as JPEG,
 * read the EXIF rotation, and rotate a bitmap. readPictureDegree returns degrees in the form
 * rotateImageView takes.
 */
package com.prirovik.framework.newuc.paike;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {

	/**
	 * 按目标尺寸抽样解码图片
	 */
	public static Bitmap getBitmap(String path, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles the sample while halving again still leaves either side at least the requested
		// size. Example: 4000x3000 toward 1000x1000 gives 2, then 4 (4000/4=1000), and stops
		// before 8 (500 and 375), so about 1000x750 is decoded. A zero or negative request keeps
		// full size.
		while (reqWidth > 0 && reqHeight > 0
				&& (options.outWidth / (sampleSize * 2) >= reqWidth || options.outHeight / (sampleSize * 2) >= reqHeight)) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 以 JPEG 保存到文件
	 */
	public static boolean bitmap2File(Bitmap bitmap, String path) {
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(path))) {
			// Quality 50; false comes back if compression fails or the file cannot be opened.
			return bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * EXIF 中记录的旋转角度
	 */
	public static int readPictureDegree(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateImageView(int degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}

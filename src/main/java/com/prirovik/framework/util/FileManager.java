/*
 * Provides an MD5 hex digest, plus loading, saving and deleting of PNG bitmaps by name in the
 * app's internal files directory. The three bitmap methods find that directory through file();
 * CACHE_IMAGE_PATH is a separate place on external storage.
 */
package com.prirovik.framework.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileManager {

	/**
	 * 图片缓存目录（以 / 结尾）
	 */
	public static final String CACHE_IMAGE_PATH = Environment.getExternalStorageDirectory() + "/xhcb/cache/image/";

	/**
	 * 小写十六进制的 MD5
	 */
	public static String MD5(String text) {
		try {
			// text must not be null; it is hashed as its UTF-8 bytes.
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking plus %02x gives two lowercase digits per byte, for example 0x0A becomes
				// 0a and -1 becomes ff, so the result is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static File file(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}

	/**
	 * 读取保存的图片，没有时返回 null
	 */
	public static Bitmap get(Context context, String name) {
		if (TextUtils.isEmpty(name) || !file(context, name).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file(context, name).getPath());
	}

	public static boolean save(Context context, String name, Bitmap bitmap) {
		// An empty name points at the files directory itself, so opening it fails and false comes
		// back.
		try (OutputStream out = new FileOutputStream(file(context, name))) {
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean delete(Context context, String name) {
		return !TextUtils.isEmpty(name) && file(context, name).delete();
	}
}

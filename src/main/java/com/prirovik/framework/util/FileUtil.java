/*
 * Recursive helpers over a directory tree: empty it, total its bytes, and format a byte count.
 */
package com.prirovik.framework.util;

import java.io.File;
import java.text.DecimalFormat;

public class FileUtil {

	/**
	 * 删除目录下的所有文件（保留目录本身），返回删除的文件数；dir 可为 null
	 */
	public static int deleteAllFiles(File dir) {
		int count = 0;
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isDirectory()) {
					// Subdirectories are emptied first and then removed, but only deleted files
					// count toward the result.
					count += deleteAllFiles(file);
					file.delete();
				} else if (file.delete()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * 文件或目录的总大小（字节）；dir 可为 null
	 */
	public static long calculateFileSize(File dir) {
		if (dir == null || !dir.exists()) {
			return 0;
		}
		if (dir.isFile()) {
			return dir.length();
		}
		long size = 0;
		// listFiles gives null for an unreadable folder, which then adds nothing.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				size += calculateFileSize(file);
			}
		}
		return size;
	}

	/**
	 * 例如 1.2MB
	 */
	public static String formatFileSize(long size) {
		DecimalFormat df = new DecimalFormat("#0.0");
		if (size < 1024) {
			// Example: 1536 gives 1.5KB and 1258291 gives 1.2MB; below 1024 the raw count prints,
			// for example 0B.
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / 1024.0 / 1024.0) + "MB";
		}
		return df.format(size / 1024.0 / 1024.0 / 1024.0) + "GB";
	}
}

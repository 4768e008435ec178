/*
 * Path helpers: an external-storage check, the last path segment, the file length and the server
 * thumbnail name.
 */
package com.torviza.uitl;

import android.os.Environment;

import java.io.File;

/**
 * 文件名、文件大小和 SD 卡
 */
public class FileOperation {

	public static boolean hasSDcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 路径或地址的最后一段 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		}
		return path.substring(path.lastIndexOf('/') + 1);
	}

	public static long getFileSizes(String path) {
		// A missing file reports length 0.
		return new File(path).length();
	}

	/** 服务器上的缩略图: 去掉 4 个字符的扩展名加 "_s.jpg" (同 ViewPagerActivity, ChatMessageAdapter) */
	public static String getThumbUrl(String url) {
		// Assumes a dot plus a three-letter extension, so x/a.png becomes x/a_s.jpg; a string
		// shorter than 4 characters throws.
		return url.substring(0, url.length() - 4) + "_s.jpg";
	}
}

/*
 * Reads image files into bitmaps, downsampled by powers of two to fit a bound where asked, builds
 * image and video thumbnails, and writes bitmaps out as JPEG. getBitmapByPath and
 * createImageThumbnail both go through convertToThrumBitmap. saveBitmap2file wraps saveToFile and
 * turns its IOException into false.
 */
package com.torviza.uitl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片的读取、缩略图和保存
 */
public class BitmapUtil {

	public static Bitmap converToBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/** 按比例缩小读取, 不大于 width x height */
	public static Bitmap convertToThrumBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass decodes only the header, so outWidth and outHeight are known without
		// allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize = 1;
		// Doubles the sample size until both scaled sides fit. A 1600x1200 file with a 200x200
		// bound tries 1, 2 and 4, then stops at 8, which gives 200x150.
		while (opts.outWidth / opts.inSampleSize > width || opts.outHeight / opts.inSampleSize > height) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static Bitmap getBitmapByPath(String path, int width, int height, int densityDpi) throws FileNotFoundException {
		if (!new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		Bitmap bmp = convertToThrumBitmap(path, width, height);
		if (bmp != null) {
			bmp.setDensity(densityDpi);
		}
		return bmp;
	}

	public static Bitmap createImageThumbnail(String path) {
		return convertToThrumBitmap(path, 200, 200);
	}

	public static Bitmap getVideoThumbnail(String path, int width, int height, int kind) {
		Bitmap bmp = ThumbnailUtils.createVideoThumbnail(path, kind);
		if (bmp == null) {
			return null;
		}
		// Crops and scales the frame to width x height; the recycle option frees the full-size
		// frame.
		return ThumbnailUtils.extractThumbnail(bmp, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static boolean saveBitmap2file(Bitmap bmp, String path) {
		try {
			saveToFile(bmp, path);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** 存为 JPEG, 需要时建目录 */
	public static void saveToFile(Bitmap bmp, String path) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Closing in finally releases the stream even when compress throws.
			out.close();
		}
	}
}

/*
 * Starts system pickers and capture screens for photos and videos, each tagged with a request
 * code, and turns a picked gallery image or a recorded video into a local file path in
 * onActivityResult. The launchers are static and only need an activity. The result handler is an
 * instance method: it reads the media file's path from the content resolver and hands it to
 * progress. progress decodes the file downsampled by its size, rotates it by its EXIF orientation,
 * writes it to a fresh temp file and stores that path in filePath. When decoding, rotating or
 * saving fails, filePath falls back to the source path.
 */
package com.torviza.uitl;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import com.torviza.app.TorviZaApplication;
import com.torviza.ui.chat.ChatActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片，视频，文件选择器
 */
public class FileSelector implements PreferenceManager.OnActivityResultListener {

	/**
	 * Request codes passed to startActivityForResult; onActivityResult only acts on the gallery
	 * and video-capture codes.
	 */
	public static final int REQUEST_CODE_TAKEPHOTO = 1;

	public static final int REQUEST_CODE_GALLERY = 2;

	public static final int REQUEST_CODE_MAKEVIDEO = 3;

	public static final int REQUEST_CODE_SELECTVIDEO = 4;

	public static final int REQUEST_SENDCARD = 5;

	public static final int REQUEST_GROUP = 6;

	/**
	 * Target file of the latest startPhotoCapture call; static, so it is shared across instances
	 * and overwritten by each capture.
	 */
	private static String path;

	/**
	 * Recording limit in seconds, passed as EXTRA_DURATION_LIMIT.
	 */
	public static final int VIDEO_DURATION = 15;

	/**
	 * Path of the last processed result: the rotated temp copy, or the source file when that copy
	 * could not be made.
	 */
	String filePath = null;

	/**
	 * 选择照片
	 * 
	 * @param activity
	 *            用于startActivityForResult的activity
	 */
	public static void selectPhoto(ChatActivity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, REQUEST_CODE_GALLERY);
	}

	/**
	 * 开始拍照
	 * 
	 * @param activity
	 *            用于startActivityForResult的activity
	 */
	public static String startPhotoCapture(Activity activity) {
		// Builds a fresh temp name under the head directory; if none can be built, no camera is
		// launched and null is returned.
		path = PathUtil.userTempFile();
		if (path == null)
			return null;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT set, the camera writes the full image to this file instead of
		// returning it in the result, so the returned path is the only handle on the photo.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("crop", "true");
		intent.putExtra("outputFormat", "JPEG");
		activity.startActivityForResult(intent, REQUEST_CODE_TAKEPHOTO);
		return path;
	}

	/**
	 * 选择视频
	 * 
	 * @param activity
	 */
	public static  void selectVideo(ChatActivity activity) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		String VIDEO_UNSPECIFIED = "video/*";
		intent.setType(VIDEO_UNSPECIFIED);
		// Wrapping the intent in a chooser lets the user pick which app supplies the video.
		Intent wrapperIntent = Intent.createChooser(intent, null);
		activity.startActivityForResult(wrapperIntent,
				REQUEST_CODE_SELECTVIDEO);
	}

	/**
	 * 开始摄像
	 * 
	 * @param activity
	 */
	public static void startVideoCapture(ChatActivity activity) {
		int nQulity = 1; // 画质，0：低质量，1：高质量。

		// 硬件检查
		if (getRomAvailableSize() < 300)
			nQulity = 0;

		// 生成文件名称
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The name comes from the current time to the second (yyyyMMdd_HHmmss.mp4), so two
		// recordings started in the same second get the same file name.
		String strDate = formatter.format(new Date());
		String strPath = Environment.getExternalStorageDirectory().toString()
				+ "/DCIM/mytest" + File.separator + strDate + ".mp4";
		File fileName = new File(strPath);
		Uri uriVideo = Uri.fromFile(fileName);
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		// Quality drops to 0 when getRomAvailableSize reports under 300 MB; for example, 256 MB
		// available gives low quality.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, nQulity);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, VIDEO_DURATION);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriVideo);
		intent.putExtra("scale", true);
		activity.startActivityForResult(intent, REQUEST_CODE_MAKEVIDEO);
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored, and the method returns false in every case.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// The photo is already at the path that startPhotoCapture returned, so there is
			// nothing to read here.
			case REQUEST_CODE_TAKEPHOTO:
				break;
			case REQUEST_CODE_GALLERY:
				if (data != null) {
					Uri originalUri = data.getData();
					if (originalUri != null) {
						ContentResolver cr = TorviZaApplication.getContext()
								.getContentResolver();

						// Resolves the picked content URI to a filesystem path through the DATA
						// column; only the first row is used.
						Cursor cursor = cr.query(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								filePath = cursor.getString(cursor
										.getColumnIndexOrThrow("_data"));
								progress(filePath);
							}
							cursor.close();
						}
					}
				}
				break;
			case REQUEST_CODE_MAKEVIDEO:
				if (data == null || data.getData() == null)
					break;
				Uri uri = data.getData();
				// Queries every column of the recorded video's URI and takes the _data path from
				// the first row, then runs that path through progress the same way as an image.
				Cursor c = TorviZaApplication.getContext()
						.getContentResolver()
						.query(uri, null, null, null, null);
				if (c != null) {
					if (c.moveToNext()) {
						String strImgPath = c.getString(c
								.getColumnIndex("_data"));
						progress(strImgPath);
					}
				}
				break;

			}
		}
		return false;
	}

	private void progress(String tempBitmapStr) {
		// 读取图片属性：旋转的角度
		int degree = readPictureDegree(tempBitmapStr);
		File f = new File(tempBitmapStr);
		long filesize = f.length();
		Log.w(getClass().getSimpleName(), "filesize:" + filesize);
		int scale = 1;
		// Sample size grows in 300 KB steps: a 1,000,000-byte file gives 1000000 / 307200 = 3,
		// which BitmapFactory rounds down to a power of two, so it decodes at half width and
		// height. Files up to 300 KB decode at full size.
		if (filesize > 300 * 1024) {
			scale = (int) (filesize / (300 * 1024));
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = scale;

		Bitmap cbitmap = null;
		// Catching OutOfMemoryError means a too-large image leaves cbitmap null, and the source
		// path is kept.
		try {
			cbitmap = BitmapFactory.decodeFile(tempBitmapStr, options);
		} catch (OutOfMemoryError e) {
			Log.e(getClass().getSimpleName(), e.getMessage() + "");
		}

		Bitmap newbitmap = null;
		if (cbitmap != null) {
			try {
				newbitmap = rotaingImageView(degree, cbitmap);
			} catch (OutOfMemoryError e) {
				Log.e(getClass().getSimpleName(), e.getMessage() + "");
			}
		}
		if (newbitmap != null) {
			try {
				// The rotated image goes to a new temp file, so the picked or recorded source file
				// is not overwritten.
				tempBitmapStr = PathUtil.userTempFile();
				BitmapUtil.saveToFile(newbitmap, tempBitmapStr);
				filePath = tempBitmapStr;
			} catch (IOException e) {
				e.printStackTrace();
				filePath = f.getPath();
			}
		} else {
			filePath = tempBitmapStr;
		}
		// Both bitmaps are released because only the saved file is kept; with no rotation,
		// createBitmap may return the same object for both.
		if (cbitmap != null) {
			if (!cbitmap.isRecycled()) {
				cbitmap.recycle();
			}
		}
		if (newbitmap != null) {
			if (!newbitmap.isRecycled()) {
				newbitmap.recycle();
			}
		}

	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转the角度
	 */
	public static int readPictureDegree(String path) {
		// Any orientation other than the three plain rotations (a missing tag, a mirrored one, or
		// a read error) yields 0.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/*
	 * 旋转图片
	 * 
	 * @param angle
	 * 
	 * @param bitmap
	 * 
	 * @return Bitmap
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		// createBitmap shifts the rotated result to fit, so rotating about the origin is enough; a
		// 90-degree turn of a 400x300 bitmap gives 300x400. Filtering smooths the resampled
		// pixels.
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

    // 当前可用内存（MB）
    private static long getRomAvailableSize() {
        ActivityManager am = (ActivityManager) TorviZaApplication.getContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Measures free RAM: availMem is in bytes, and two divisions by 1024 give whole megabytes,
        // so 268,435,456 bytes becomes 256.
        long memSize = mi.availMem / 1024;
        return memSize/1024;
    }
	
}

/*
 * Provides a lazily created single instance that wraps UUFileLoader for image files. Uploads start
 * only when a listener is given and the file exists. Downloads first build a local cache path from
 * the save directory, the "HEALTHY_" prefix and the remote file name. If that file already exists,
 * it goes straight to the listener; otherwise a network download to that path starts. The target
 * field carries the computed path from getLocalFilePath to download, so download must read it
 * right after the call.
 */
package com.torviza.imagemanager;

import android.text.TextUtils;

import com.jalvetra.log.ILogger;
import com.jalvetra.log.UnsLoggerHelper;
import com.torviza.fileloader.IUUFileLoader;
import com.torviza.fileloader.IUUFileLoader.IUUFileLoderHandler;
import com.torviza.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.torviza.fileloader.IUUFileLoader.OnFileUploaderListener;
import com.torviza.fileloader.UUFileLoader;
import com.torviza.uitl.FileOperation;

import java.io.File;

public class ImageFileManager implements IImageFileManager {
	protected static ILogger logger = UnsLoggerHelper.getDefaultLogger();
	private final static int HAVE_LOCAL_FILE = 1;
	private final static int NO_LOCAL_FILE = 0;
	private final static int ERROR_NO_SDCARD = -1;
	private final static int ERROR_URL = -2;
	/**
	 * Last computed local path, written by getLocalFilePath and moveAndRenameImage and read by
	 * download.
	 */
	private String target;
	private static IImageFileManager imageManager;

	private ImageFileManager() {
	}

	/**
	 * 获取文件管理单例
	 * 
	 */
	public static IImageFileManager getInstance() {
		// The instance is created on the first call and the same one is returned afterwards.
		if (null == imageManager) {
			imageManager = new ImageFileManager();
		}
		return imageManager;
	}

	/**
	 * 文件上传接口
	 */
	@Override
	public IUUFileLoderHandler upload(String filePath, OnFileUploaderListener fileListener) {
		return upload(new File(filePath), fileListener);
	}

	@Override
	public IUUFileLoderHandler upload(File file, OnFileUploaderListener fileListener) {
		IUUFileLoderHandler handler = null;
		// With a null listener nothing is uploaded and null is returned; a missing file calls
		// onNoFileError and also returns null.
		if (fileListener != null) {
			if (!file.exists()) {
				fileListener.onNoFileError();
			} else {
				handler = UUFileLoader.getInstance().upload(IUUFileLoader.FILE_TYPE_IAMGE, file, fileListener);
			}

		}
		return handler;
	}

	/**
	 * 文件下载接口
	 */
	@Override
	public IUUFileLoderHandler download(String domain, String filepath, String path, OnFileDownLoaderListener fileListener) {
		// Joined by plain concatenation, so any separator between domain and filepath must already
		// be in one of them.
		return download(domain + filepath, path, fileListener);
	}

	@Override
	public IUUFileLoderHandler download(String filePath, String path, OnFileDownLoaderListener fileListener) {
		IUUFileLoderHandler handler = null;
		if (!TextUtils.isEmpty(filePath)) {
			int result = getLocalFilePath(filePath, path);
			// Negative codes (no SD card, empty path) make the call a no-op that returns null
			// without notifying the listener.
			if (result >= 0) {
				if (result > 0) {
					// A cached file is offered to onLoadSD first; only if that returns false is
					// onDownloadSuccess called with the cached path. No handler is created.
					if (!fileListener.onLoadSD(target)) {
						fileListener.onDownloadSuccess(target);
					}
				} else {
					handler = UUFileLoader.getInstance().download(filePath, target, fileListener);
				}
			}
		}
		return handler;
	}

	private int getLocalFilePath(String filePath, String saveUrl) {
		if (!FileOperation.hasSDcard()) {
			logger.e("请插入SDCard");
			return ERROR_NO_SDCARD;
		}
		if (TextUtils.isEmpty(filePath)) {
			return ERROR_URL;
		}
		String fileName = FileOperation.getFileName(filePath);
		int result = NO_LOCAL_FILE;
		// If saveUrl is "/sdcard/img/" and getFileName yields "a.jpg", target becomes
		// "/sdcard/img/HEALTHY_a.jpg", so saveUrl needs its trailing separator.
		target = saveUrl + "HEALTHY_" + fileName;
		File file = new File(target);
		if (file.exists()) {
			result = HAVE_LOCAL_FILE;
		} else {
			// Missing parent directories are created up front so the downloader can write to
			// target.
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
		}
		return result;
	}

	@Override
	public boolean moveAndRenameImage(String localFile, String dir, String url) {
		File oldFile = new File(localFile);
		File fnewpath = new File(dir);
		// The directory is created before the file name is checked, so it can remain even when the
		// method returns false.
		if (!fnewpath.exists()) {
			fnewpath.mkdirs();
		}
		String fileName = FileOperation.getFileName(url);
		if (fileName == null) {
			return false;
		}
		target = dir + "HEALTHY_" + fileName;
		File fnew = new File(target);
		// The result is File.renameTo's result: false if the move could not be done.
		return oldFile.renameTo(fnew);
	}
}

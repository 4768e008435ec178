/*
 * Lazily created singleton that wraps the shared file loader for audio files. Uploads pass a fixed
 * type to the loader; downloads first look for a local copy named with a "HEALTHY_AUDIO_" prefix
 * and only start a transfer when it is absent; moveAndRenameAudio moves a recorded file into that
 * same naming scheme. The target field is written by getLocalFilePath and moveAndRenameAudio and
 * read later in the same download call.
 */
package com.torviza.audiomanager;

import com.jalvetra.log.ILogger;
import com.jalvetra.log.UnsLoggerHelper;
import com.torviza.fileloader.IUUFileLoader;
import com.torviza.fileloader.IUUFileLoader.IUUFileLoderHandler;
import com.torviza.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.torviza.fileloader.IUUFileLoader.OnFileUploaderListener;
import com.torviza.fileloader.UUFileLoader;
import com.torviza.uitl.FileOperation;

import java.io.File;

public class AudioFileManager implements IAudioFileManager {

	private static final int ERROR_NO_SDCARD = -1;
	private static IAudioFileManager instance;
	private static final int TYPE = 2;
	protected static ILogger logger = UnsLoggerHelper.getDefaultLogger();

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized IAudioFileManager getInterface() {
		if (instance == null) {
			instance = new AudioFileManager();
		}
		return instance;
	}

	private String target;
	private IUUFileLoader uuFl;
	private IUUFileLoderHandler fileLoaderHandler;

	private AudioFileManager() {
		uuFl = UUFileLoader.getInstance();
	}

	public IUUFileLoderHandler upload(String filepath,
			OnFileUploaderListener listener) {
		File file = new File(filepath);
		return upload(file, listener);
	}

	public IUUFileLoderHandler upload(File file, OnFileUploaderListener listener) {
		// A missing file or a null listener returns null without uploading; onNoFileError fires
		// only when a listener exists.
		if (!file.exists() || listener == null) {
			if (listener != null) {
				listener.onNoFileError();
			}
			return null;
		}
		fileLoaderHandler = uuFl.upload(TYPE, file, listener);
		return fileLoaderHandler;
	}

	public IUUFileLoderHandler download(String url,String fild,
			String filepath, OnFileDownLoaderListener listener) {
		url = url + "/" + fild;
		return download(url, filepath, listener);
	}

	public IUUFileLoderHandler download(String url, String filepath,
			OnFileDownLoaderListener listener) {
		// Negative means no SD card and returns null with no callback; positive reports the
		// existing file at once, so the listener must be non-null then; zero starts the download
		// into target.
		int suc = getLocalFilePath(url, filepath);
		if (suc < 0) {
			return null;
		}
		if (suc > 0) {
			// 本地文件存在
			listener.onDownloadSuccess(target);
			return null;
		}
		// 不存在，下载
		fileLoaderHandler = uuFl.download(url, target, listener);
		return fileLoaderHandler;
	}

	private int getLocalFilePath(String url, String filepath) {
		if (!FileOperation.hasSDcard()) {
			logger.e("请插入SDCard");
			return ERROR_NO_SDCARD;
		}
		String localfile = FileOperation.getFileName(url);
		// filepath is concatenated directly, so it must end with a separator: "/sdcard/audio/"
		// plus a name "x.amr" gives "/sdcard/audio/HEALTHY_AUDIO_x.amr".
		target = filepath + "HEALTHY_AUDIO_" + localfile;
		File file = new File(target);
		if (file.exists()) {
			// 文件已经存在
			return HAVE_LOCAL_FILE;
		}
		// The parent directory is created before returning so the loader can write the downloaded
		// file to target.
		File parent = file.getParentFile();
		if (!parent.exists()) {
			parent.mkdirs();
		}
		return NO_LOCAL_FILE;
	}

	private static final int HAVE_LOCAL_FILE = 1;
	private static final int NO_LOCAL_FILE = 0;

	@Override
	public boolean moveAndRenameAudio(String tempPath, String newDir,
			String audioName) {
		File oldfile = new File(tempPath);
		File fnewpath = new File(newDir);
		if (!fnewpath.exists()) {
			fnewpath.mkdirs();
		}
		String localfile = FileOperation.getFileName(audioName);
		if (localfile == null) {
			return false;
		}
		target = newDir + "HEALTHY_AUDIO_" + localfile;
		// 新文件
		File fnew = new File(target);
		// The result of renameTo is returned as is; false means the move did not happen.
		return oldfile.renameTo(fnew);

	}

}

package com.torviza.audiomanager;

import com.torviza.fileloader.IUUFileLoader.IUUFileLoderHandler;
import com.torviza.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.torviza.fileloader.IUUFileLoader.OnFileUploaderListener;

import java.io.File;

public interface IAudioFileManager {
	// ==========上传音频文件===========
	/**
	 * @param filepath
	 *            音频文件路径
	 * @param listener
	 * @return 返回一个Handler让调用者可以取消请求
	 */
	IUUFileLoderHandler upload(String filepath,
			OnFileUploaderListener listener);

	/**
	 * Returns null without uploading if the file is missing or the listener is null. onNoFileError
	 * is called only when the listener exists.
	 */
	IUUFileLoderHandler upload(File file, OnFileUploaderListener listener);

	// ==========下载音频文件===========
	IUUFileLoderHandler download(String url,String fild,
			String filepath, OnFileDownLoaderListener listener);

	/**
	 * @param url
	 *            完整的下载路径（包括下载文件的域名）
	 * @param filepath
	 *            以/结尾的文件夹路径
	 * @param listener
	 * @return 返回一个Handler让调用者可以取消请求
	 */
	IUUFileLoderHandler download(String url, String filepath,
			OnFileDownLoaderListener listener);

	/**
	 * 将没有重命名的音频文件重命名并移动,如果目标文件夹存在相同的文件，直接覆盖；如果目标文件夹不存在，直接创建
	 * 
	 * @param tempPath
	 *            没有重命名的音频文件路径
	 * @param newDir
	 *            重命名后的存放文件夹路径
	 * @param audioName
	 *            重命名后的音频文件名称
	 * @return true 移动成功，false 移动失败
	 */
	boolean moveAndRenameAudio(String tempPath, String newDir, String audioName);
}

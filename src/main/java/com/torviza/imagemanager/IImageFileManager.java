/*
 * Declares image transfer operations: upload by path or File, download from a full path or from a
 * domain plus path, and moving a local file into a directory. Upload and download return a handler
 * from the file loader layer.
 */
package com.torviza.imagemanager;

import com.torviza.fileloader.IUUFileLoader.IUUFileLoderHandler;
import com.torviza.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.torviza.fileloader.IUUFileLoader.OnFileUploaderListener;

import java.io.File;

public interface IImageFileManager {

	/**
	 * 文件上传接口
	 */
	public IUUFileLoderHandler upload(String filePath, OnFileUploaderListener fileListener);

	public IUUFileLoderHandler upload(File file, OnFileUploaderListener fileListener);

	/**
	 * 文件下载接口
	 */
	public IUUFileLoderHandler download(String domain, String filepath, String path, OnFileDownLoaderListener fileListener);

	/**
	 * path is the local save location that the downloaded file's name is built from.
	 */
	public IUUFileLoderHandler download(String filePath, String path, OnFileDownLoaderListener fileListener);

	boolean moveAndRenameImage(String localFile, String dir, String url);

	
	
}

package com.torviza.fileloader;

import java.io.File;

/**
 * 类描述：可以上传图像，视频，音频，并下载图像的接口
 */
public interface IUUFileLoader {
	/**
	 * Codes for upload's fileType, sent as a decimal string. They match
	 * UUFileLoader.WebFileLoader's KEY_TYPE values, so keep the two sets equal.
	 */
	public static final int FILE_TYPE_IAMGE = 0;
	public static final int FILE_TYPE_VIDEO = 1;
	public static final int FILE_TYPE_AUDIO = 2;

	/**
	 * UUFileLoader returns null instead of a handle when nothing is started: a missing upload
	 * file, an empty url or target, a target without a dot, or a target that already exists.
	 * Callers check for null before calling cancel.
	 */
	public interface IUUFileLoderHandler {
		/**
		 * 方法描述：取消上传或者下载
		 * 
		 */
		public void cancel();
	}

	/**
	 * 接口：上传监听
	 * 
	 */
	public interface OnFileUploaderListener {
		/**
		 * 方法描述：上传成功
		 * @param status
		 * @param fileUrl
		 * 
		 */
		public void onUploadSuccess(int status, String fileUrl, String tumbUrl);

		/**
		 * 方法描述：上传失败
		 * @param e
		 * 
		 */
		public void onFailure(Exception e);
		
		/**
		 * 方法描述：上传没有这个文件时
		 * 
		 */
		public void onNoFileError();

		/**
		 * 方法描述：上传进度
		 * 
		 * @param total要上传的字节数
		 * @param current当前上传的字节数
		 */
		public void onLoading(long total, long current);

	}

	/**
	 * 接口：下载监听
	 * 
	 */
	public interface OnFileDownLoaderListener {
		/**
		 * 方法描述：检测SD卡可用空间是否可用来下载字节大小
		 * @param path
		 * 
		 */
		public boolean onLoadSD(String path);
		
		/**
		 * 方法描述：下载成功
		 * @param path
		 * 
		 */
		public void onDownloadSuccess(String path);

		/**
		 * 方法描述：下载失败
		 * @param e
		 * 
		 */
		public void onFailure(Exception e);

		/**
		 * 方法描述：下载进度
		 * 
		 * @param total要下载的字节数
		 * @param current当前下载的字节数
		 */
		public void onLoading(long total, long current);

	}

	/**
	 * 方法描述：上传文件
	 * @param fileType 文件类型 IUUFileLoader.FILE_TYPE_IAMGE|IUUFileLoader.FILE_TYPE_VIDEO|IUUFileLoader.FILE_TYPE_AUDIO
	 * @param file 要上传的文件
	 * @param callBack前端接收上传结果的回调
	 * @return 当前任务的句柄
	 * 
	 */
	public IUUFileLoderHandler upload(int fileType, File file,
			OnFileUploaderListener callBack);

	/**
	 * 方法描述：上传文件
	 * 
	 * @param fileType
	 *            文件类型 IUUFileLoader.FILE_TYPE_IAMGE|IUUFileLoader.FILE_TYPE_VIDEO
	 *            |IUUFileLoader.FILE_TYPE_AUDIO
	 * @param filePath
	 *            要上传文件的路径
	 * @param callBack
	 *            前端接收上传结果的回调
	 * @return 当前任务的句柄
	 */
	public IUUFileLoderHandler upload(int fileType, String filePath,
			OnFileUploaderListener callBack);

	/**
	 * 方法描述：下载文件
	 * @param url要下载的文件的url
	 * @param path下载之后存放的路径
	 * @param callBack前端接收下载结果的回调
	 * @return当前任务句柄
	 * 
	 */
	public IUUFileLoderHandler download(String url, String path,
			OnFileDownLoaderListener callBack);

}

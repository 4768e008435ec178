/*
 * Uploads files by multipart POST to domain plus "/file/upload" and downloads files through
 * HttpUtils, passing progress, success and failure to IUUFileLoader listeners. It also offers a
 * plain stream file copy. Each getInstance call builds a fresh loader with its own HttpUtils,
 * while domain is static and shared, so setDomain must run before uploads for the URL to be
 * complete. Every started transfer returns a handler whose cancel stops the request. Null is
 * returned when nothing was started.
 */
package com.torviza.fileloader;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestCallBack;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.RequestParams;
import com.torviza.db.DatabaseManager;
import com.torviza.db.IDatabaseManager;
import com.torviza.web.util.Web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UUFileLoader implements IUUFileLoader {
	public interface WebFileLoader {
		public static final int KEY_TYPE_IMAGE = 0;
		public static final int KEY_TYPE_VIDEO = 1;
		public static final int KEY_TYPE_AUDIO = 2;

		public static final String KEY_FILE = "file";
		public static final String KEY_FILETYPE = "fileType";
		public static final String URL = "/file/upload";
	}

	/**
	 * Starts empty; upload URLs are formed by plain concatenation with UPLOADURL.
	 */
	private static String domain = "";
	private HttpUtils http;

	private static final String UPLOADURL = WebFileLoader.URL;

	private IDatabaseManager.IDBMChatMessage manager;

	private UUFileLoader() {
		http = new HttpUtils();
		manager = DatabaseManager.queryInterface(
				IDatabaseManager.IDBMChatMessage.class,
				IDatabaseManager.IDBMChatMessage.ID);
	}

	public static void setDomain(String tdomain) {
		domain = tdomain;
	}

	/**
	 * 
	 * 方法描述：拷贝文件
	 * @param fromFile拷贝自的文件
	 * @param toFile拷贝到的文件名
	 * @param rewrite如果要拷贝的文件存在是否重写
	 * @return是否拷贝成功
	 * 
	 */
	public static boolean copyfile(File fromFile, File toFile, Boolean rewrite) {
		boolean result = false;
		// An absent, non-regular or unreadable source returns false before anything is created.
		if (!fromFile.exists() || !fromFile.isFile() || !fromFile.canRead()) {
			return result;
		}
		if (!toFile.getParentFile().exists()) {
			toFile.getParentFile().mkdirs();
		}
		// An existing target is kept and false returned unless rewrite is true, in which case it
		// is deleted first.
		if (toFile.exists() && !rewrite) {
			return result;
		}
		if (toFile.exists() && rewrite) {
			toFile.delete();
		}
		try {
			FileInputStream fosfrom = new FileInputStream(fromFile);
			FileOutputStream fosto = new FileOutputStream(toFile);
			// Copies in 1024-byte chunks until read reports end of stream; result turns true only
			// after both streams close.
			byte bt[] = new byte[1024];
			int count;
			while ((count = fosfrom.read(bt)) > 0) {
				fosto.write(bt, 0, count);
			}
			// 关闭输入、输出流
			fosfrom.close();
			fosto.close();
			result = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 方法描述：获得本类用于上传或下载的对象
	 * @return
	 * 
	 */
	public static IUUFileLoader getInstance() {
		return new UUFileLoader();
	}

	@Override
	public IUUFileLoderHandler upload(int fileType, File file,
			final OnFileUploaderListener callBack) {
		// A missing file is reported through onFailure, and null is returned, so callers must
		// check the handler before cancelling.
		if (!file.exists()) {
			if (callBack != null) {
				callBack.onFailure(new Exception("file not exist"));
			}
			return null;
		}
		RequestParams params = new RequestParams();
		// fileType goes in the query string, while userId and the file go in the multipart body.
		params.addQueryStringParameter(WebFileLoader.KEY_FILETYPE, String.valueOf(fileType));
		params.addBodyParameter("userId", String.valueOf(Web.getgUserID()));
		params.addBodyParameter(WebFileLoader.KEY_FILE, file);

		final HttpHandler<String> httpHandlerObject = http.send(HttpRequest.HttpMethod.POST,
				domain + UPLOADURL, params, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						if (callBack != null) {
							callBack.onLoading(total, current);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> resp) {
						if (callBack != null) {
							if (resp != null && resp.result != null) {
														
								try {
									// The reply is mapped to UpFileRespBean; a parse error is
									// passed to onFailure instead of escaping the callback.
									UpFileRespBean json = JSON.parseObject(resp.result, UpFileRespBean.class);
									callBack.onUploadSuccess(json.getStatus(), json.getFileUrl(), json.getThumbUrl());
								} catch (Exception e) {
									callBack.onFailure(e);
								}
								
							} else {
								callBack.onFailure(new Exception("resp.result = null"));
								
							}
						}
					}

					@Override
					public void onFailure(HttpException he, String msg) {
						if (callBack != null) {
							callBack.onFailure(he);
						}
					}

		});
		return new IUUFileLoderHandler() {
			
			@Override
			public void cancel() {
				httpHandlerObject.cancel(true);
			}
		};
	}

	@Override
	public IUUFileLoderHandler upload(int fileType, String filePath,
			OnFileUploaderListener callBack) {
		// Wraps the path in a File and uses the File overload, so the same existence check
		// applies.
		return upload(fileType, new File(filePath), callBack);
	}

	@Override
	public IUUFileLoderHandler download(String url, final String target,
			final OnFileDownLoaderListener callBack) {
		// A blank url or target returns null without calling the listener.
		if (TextUtils.isEmpty(target) || TextUtils.isEmpty(url)) {
			return null;
		}
		File targetFile = new File(target);
		// 已存在且有回调时直接回报成功，否则重新下载
		if (targetFile.exists() && callBack != null) {
			callBack.onDownloadSuccess(target);
			return null;
		} else {
			// Example: target "/sdcard/a/b.jpg" gives temporary "/sdcard/a/b.uuf"; a target with
			// no dot returns null.
			int targetIndex = target.lastIndexOf(".");
			if (targetIndex < 0) {
				return null;
			}
			final String tmpTarget = target.substring(0, targetIndex) + ".uuf";
			final HttpHandler<File> httpHandlerFile = http.download(url, tmpTarget,
					new RequestCallBack<File>() {

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
							if (callBack != null) {
								callBack.onLoading(total, current);
							}
						}

						@Override
						public void onSuccess(ResponseInfo<File> resp) {
							// The finished temporary file is renamed to the real target before
							// success is reported with the target path.
							resp.result.renameTo(new File(target));
							if (callBack != null) {
								callBack.onDownloadSuccess(target);
							}
						}

						@Override
						public void onFailure(HttpException he, String msg) {
							// The partial temporary file is removed so no leftover .uuf remains
							// after a failed transfer.
							File tmpFile = new File(tmpTarget);
							if (tmpFile.exists()) {
								tmpFile.delete();
							}

							if (callBack != null) {
								callBack.onFailure(he);
							}
						}

					});
			return new IUUFileLoderHandler() {
				
				@Override
				public void cancel() {
					httpHandlerFile.cancel(true);
				}
			};
		}

	}
}

/*
 * No-op implementation of every upload listener callback, letting callers subclass it and override
 * only the events they care about.
 */
package com.torviza.simple;

import com.torviza.fileloader.IUUFileLoader;

public class SimpleOnFileUploaderListener implements IUUFileLoader.OnFileUploaderListener {

	@Override
	public void onUploadSuccess(int status, String fileUrl, String thumbUrl) {
	}

	@Override
	public void onFailure(Exception e) {
	}

	@Override
	public void onLoading(long total, long current) {
	}

	@Override
	public void onNoFileError() {
	}

}

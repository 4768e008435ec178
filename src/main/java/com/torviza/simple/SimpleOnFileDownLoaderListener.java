/*
 * No-op implementation of the download listener, so callers can subclass it and override only the
 * callbacks they need; onLoadSD answers false.
 */
package com.torviza.simple;

import com.torviza.fileloader.IUUFileLoader;

public class SimpleOnFileDownLoaderListener implements IUUFileLoader.OnFileDownLoaderListener {
	@Override
	public boolean onLoadSD(String localSavePath) {
		return false;
	}

	@Override
	public void onDownloadSuccess(String localSavePath) {

	}

	@Override
	public void onFailure(Exception e) {

	}

	@Override
	public void onLoading(long total, long current) {

	}

}

/*
 * Callback reporting whether an upload succeeded and the resulting File entries.
 */
package com.torviza.listener;

import com.torviza.bean.File;

import java.util.List;

public interface OnUploadResultListener {
	void onUploadResult(boolean succ, List<File> fileInfos);

}

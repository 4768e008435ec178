/*
 * Resolves a video Uri to a file path and, as a side effect, stores that video's duration in the
 * static mDuration. Each call first resets mDuration to 0 and a later call overwrites it, so
 * callers must read it right after getPath.
 */
package com.torviza.ui.chat;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 由选择视频返回的Uri得到文件路径，并记下视频时长 mDuration(毫秒)
 */
public class GetPathFromUri {
	public static long mDuration;

	public static String getPath(Context context, Uri uri) {
		mDuration = 0;
		// A file Uri already carries the path, and mDuration stays 0 in this case.
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		String selection = null;
		String[] args = null;
		// For a document id of "video:123", the part after the colon, 123, becomes the _ID
		// argument of a query against external video media.
		if (DocumentsContract.isDocumentUri(context, uri) && DocumentsContract.getDocumentId(uri).contains(":")) {// 4.4以上的媒体文档 "video:123"
			args = new String[] { DocumentsContract.getDocumentId(uri).split(":")[1] };
			selection = MediaStore.Video.Media._ID + "=?";
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		}
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION }, selection, args, null);
		// A null cursor returns null; a cursor with no rows falls through with path still null and
		// mDuration 0.
		if (cursor == null) {
			return null;
		}
		String path = null;
		if (cursor.moveToFirst()) {
			// Column indexes follow the projection: 0 is DATA, 1 is DURATION.
			path = cursor.getString(0);
			mDuration = cursor.getLong(1);
		}
		cursor.close();
		return path;
	}
}

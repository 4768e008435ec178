/*
 * Builds local file paths under the external storage root for head images, card shows, records,
 * dynamic and demand posts, and thumbnails. Each directory getter creates its folder on demand and
 * returns null only for a null path, and each public builder passes that null on. The thumbnail
 * builders skip directory creation. File names are kept apart by the current time in milliseconds,
 * plus a shared counter for temp files.
 */
package com.torviza.uitl;

import android.net.Uri;
import android.os.Environment;

import com.torviza.web.util.Web;

import java.io.File;

public class PathUtil {

	public final static String PRIFIX_FILE = "HEALTHY_";

	public final static String PRIFIX_AUDIO_FILE = "HEALTHY_AUDIO_";

	public final static String PRIFIX_VIDEO_FILE = "UU_VIDEO_";

	public final static String PRIFIX_THUMB_FILE = "THUMB_";

	public final static String SUFFIX_IMAGE_FILE = ".jpg";

	public final static String SUFFIX_VIDEO_FILE = ".mp4";

	public final static String SUFFIX_AUDIO_FILE = ".amr";

	/**
	 * Read once when the class loads, so every path below is fixed at that moment.
	 */
	public static final String BASE_SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	public static final String HEALTHY_ROOT_PATH = BASE_SDCARD_PATH + "/HEALTHY";

	public static final String HEALTHY_HEAD_PATH = HEALTHY_ROOT_PATH + "/head";
	
	public static final String HEALTHY_CS_PATH = HEALTHY_ROOT_PATH + "/cardshow";

	public static final String HEALTHY_RC_PATH = HEALTHY_ROOT_PATH + "/record";

	public static final String HEALTHY_AUDIO_PATH = HEALTHY_ROOT_PATH + "/audio";

	public static final String HEALTHY_DYNAMIC_PATH = HEALTHY_ROOT_PATH + "/dynamic";

	public static final String HEALTHY_DEMAND_PATH = HEALTHY_ROOT_PATH + "/demand";

	/**
	 * These constants end in a slash, unlike the HEALTHY_* directories, so a file name is appended
	 * to them directly.
	 */
	public static final String FRIENDS_AUDIO_PATH_IN_SDCARD = BASE_SDCARD_PATH + "/HEALTHY/audio/";

	public static final String FRIENDS_HEADER_PATH_IN_SDCARD = BASE_SDCARD_PATH + "/HEALTHY/image/header/";

	public static final String FRIENDS_PICTURE_PATH_IN_SDCARD = BASE_SDCARD_PATH + "/HEALTHY/image/picture/";

	public static final String FRIENDS_PICTURE_PATH_IN_DOWNLOAD = BASE_SDCARD_PATH + "/WEIHEALTH/PATAINT/image/";

	public static final String FRIENDS_VIDEO_PATH_IN_SDCARD = BASE_SDCARD_PATH + "/HEALTHY/video/";

	public static final String THUMB_PATH_IN_SDCARD = BASE_SDCARD_PATH + "/HEALTHY/thumb/";
	
	/**
	 * Shared by userTempFile and dynamicTempFile; each call takes the next value, so two names
	 * built in the same millisecond still differ.
	 */
	private static int count = 0;
	
	/**
	 * Returns false only for null; otherwise it creates the directory and its parents when absent
	 * and returns true.
	 */
	private static boolean mkdirs(String path) {
		if (path == null)
			return false;
		File file = new File(path);
		if (!file.exists())
			file.mkdirs();
		return true;
	}

	private static String getHeadPath() {
		if (!mkdirs(HEALTHY_HEAD_PATH))
			return null;
		return HEALTHY_HEAD_PATH;
	}

	private static String getCardShowPath() {
		if (!mkdirs(HEALTHY_CS_PATH))
			return null;
		return HEALTHY_CS_PATH;
	}

	private static String getRecordPath() {
		if (!mkdirs(HEALTHY_RC_PATH))
			return null;
		return HEALTHY_RC_PATH;
	}

	public static String dynamicImagePath() {
		String path = getDynamicPath();
		if (path == null)
			return null;
		// For example, user ID 7 at 1234 ms gives .../HEALTHY/dynamic/DYNAMIC_7_1234.jpg.
		return path + "/DYNAMIC_" + Web.getgUserID() + "_" + System.currentTimeMillis() + ".jpg";
	}
	
	public static String dynamicVideoPath() {
		String path = getDynamicPath();
		if (path == null)
			return null;
		return path + "/DYNAMIC_" + Web.getgUserID() + "_" + System.currentTimeMillis() + ".mp4";
	}

	private static String getDynamicPath() {
		if (!mkdirs(HEALTHY_DYNAMIC_PATH))
			return null;
		return HEALTHY_DYNAMIC_PATH;
	}
	
	
	public static String demandImagePath() {
		String path = getDemandPath();
		if (path == null)
			return null;
		return path + "/DEMAND_" + Web.getgUserID() + "_"+ System.currentTimeMillis() + ".jpg";
	}
	
	public static String demandVideoPath() {
		String path = getDemandPath();
		if (path == null)
			return null;
		return path + "/DEMAND_" + Web.getgUserID() + "_"+ System.currentTimeMillis() + ".mp4";
	}
	
	private static String getDemandPath() {
		if (!mkdirs(HEALTHY_DEMAND_PATH))
			return null;
		return HEALTHY_DEMAND_PATH;
	}

	public static String userTempFile() {
		String path = getHeadPath();
		if (path == null)
			return null;
		// Temp images live in the head directory; for example, the third temp name built since
		// class load, at 1234 ms, is .../HEALTHY/head/TEMP_1234_2.jpg.
		return path + "/TEMP_" + System.currentTimeMillis() + "_" + (count++) + ".jpg";
	}
	
	public static String dynamicTempFile() {
		String path = getHeadPath();
		if (path == null)
			return null;
		return path + "/TEMP_" + System.currentTimeMillis() + "_" + (count++) + ".jpg";
	}

	public static String cardShow(long caridShowid) {
		String path = getCardShowPath();
		if (path == null)
			return null;
		// No extension is added; the name is just the ID after the cardshow_ prefix.
		return path + "/cardshow_" + caridShowid + "";
	}

	public static String recordFileDir() {
		String path = getRecordPath();
		if (path == null)
			return null;
		// Yields a path named record inside the record directory; only the parent directory is
		// created.
		return path + "/record";
	}

    /**
     * 获取卡片缩略图本地路径
     */
    public static String cardShowThumbnail(long bulletid) {
        String filename = PRIFIX_THUMB_FILE + bulletid + SUFFIX_IMAGE_FILE;
        // For example, ID 42 gives .../HEALTHY/thumb/THUMB_42.jpg; the thumb directory is not
        // created here.
        String filepath = THUMB_PATH_IN_SDCARD + filename;
        return filepath;
    }

    /**
     * 获取视频缩略图 本地路径
     */
    public static String videoMsgThumbnail(long time) {
        String filename = PRIFIX_THUMB_FILE + time + SUFFIX_IMAGE_FILE;
        String filepath = THUMB_PATH_IN_SDCARD + filename;
        Uri uri = Uri.fromFile(new File(filepath));
        return uri.toString();
    }
}

/*
 * Uploads and downloads video files through the shared UUFileLoader, and moves local videos into a
 * target folder under a new name. Downloads first build a local path from the save directory, the
 * UU_VIDEO_ prefix and the file name taken from the URL. If that file already exists, the listener
 * is told of success at once; otherwise the loader downloads into it. The last built path and the
 * last loader handle are kept in fields, so the single instance holds state across calls.
 */
package com.torviza.videomanager;

import com.jalvetra.log.ILogger;
import com.jalvetra.log.UnsLoggerHelper;
import com.torviza.fileloader.IUUFileLoader;
import com.torviza.fileloader.IUUFileLoader.IUUFileLoderHandler;
import com.torviza.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.torviza.fileloader.IUUFileLoader.OnFileUploaderListener;
import com.torviza.fileloader.UUFileLoader;
import com.torviza.uitl.FileOperation;

import java.io.File;

/**
 * ClassName: VideoFileManager <br/>
 * Function: 视频文件操作. <br/>
 * 
 */
public class VideoFileManager implements IVideoFileManager {
   

    /**
     * Return codes of getLocalFilePath: negative means no SD card, zero means the file must be
     * fetched, and one means it is already on disk. download tests them with >= 0 and > 0.
     */
    private static final int ERROR_NO_SDCARD = -1;
    private static final int NO_LOCAL_FILE = 0;    
    private static final int HAVE_LOCAL_FILE = 1;    
    /**
     * Type argument given to every upload call of the loader.
     */
    private static final int TYPE = 1;
    private static IVideoFileManager instance;
    /**
     * Path last built by getLocalFilePath or moveAndRenameVideo; download reads it right after
     * getLocalFilePath sets it.
     */
    private String target;
    private IUUFileLoader uuFl;
    private IUUFileLoderHandler fileLoaderHandler;
    protected static ILogger logger = UnsLoggerHelper
            .getDefaultLogger();

    private VideoFileManager() {
        uuFl = UUFileLoader.getInstance();
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized IVideoFileManager getInterface() {
        if (null == instance) {
            instance = new VideoFileManager();
        }
        return instance;
    }

    @Override
    public IUUFileLoderHandler upload(String filePath,
            OnFileUploaderListener listener) {
        return upload(new File(filePath), listener);
    }

    @Override
    public IUUFileLoderHandler upload(File file,
            OnFileUploaderListener listener) {
        // Upload starts only when the file exists and a listener is given. A missing file is
        // reported through onNoFileError when a listener exists, and null is returned in both
        // failing cases.
        if (file.exists() && null != listener) {
            fileLoaderHandler = uuFl.upload(TYPE, file, listener);
            return fileLoaderHandler;
        } else {
            if (null != listener) {
                listener.onNoFileError();
            }
            return null;
        }
    }

    @Override
    public IUUFileLoderHandler download(String fileUrl, String path,
            String localDir, OnFileDownLoaderListener listener) {
        // String.valueOf turns a null fileUrl into "null". For example, fileUrl "base" and path
        // "a.mp4" give "base/a.mp4".
        StringBuilder sb = new StringBuilder(String.valueOf(fileUrl));
        sb.append("/").append(path);
        String url = sb.toString();
        return download(url, localDir, listener);
    }

    @Override
    public IUUFileLoderHandler download(String url, String localSaveDir,
            OnFileDownLoaderListener listener) {
        int result = getLocalFilePath(url, localSaveDir);
        // With no SD card this returns null without calling the listener. With an existing local
        // file it reports success with that path and returns null, since no transfer runs.
        if (result >= 0) {
            if (result > 0) {
                listener.onDownloadSuccess(target);
            } else {
                fileLoaderHandler = uuFl.download(url, target, listener);
                return fileLoaderHandler;
            }
        }

        return null;
    }

    private int getLocalFilePath(String url, String localSaveDir) {
        if (!FileOperation.hasSDcard()) {
            logger.e("请插入SDCard");
            return ERROR_NO_SDCARD;
        }
        String fileName = FileOperation.getFileName(url);
        // localSaveDir is joined with no separator, so dir "/v/" and file "a.mp4" give
        // "/v/UU_VIDEO_a.mp4".
        target = new StringBuilder(String.valueOf(localSaveDir)).append("UU_VIDEO_")
                .append(fileName).toString();
        File file = new File(target);
        if (file.exists())
            return HAVE_LOCAL_FILE;
        File parent = file.getParentFile();
        // Creates missing parent folders so the loader can write to the target.
        if (!parent.exists()) {
            parent.mkdirs();
        }
        return NO_LOCAL_FILE;
    }

    @Override
    public boolean moveAndRenameVideo(String oldPath, String newPath,
            String videoName) {
        File oldfile = new File(oldPath);
        File fnewpath = new File(newPath);
        if (!fnewpath.exists())
            fnewpath.mkdirs();
        // The new name comes from the file-name part of videoName; a null result returns false
        // before anything is renamed.
        String oldFileName = FileOperation.getFileName(videoName);
        if (null == oldFileName) {
            return false;
        }
        target = new StringBuilder(newPath).append("UU_VIDEO_")
                .append(oldFileName).toString();
        File file1 = new File(target);
        return oldfile.renameTo(file1);
    }

}

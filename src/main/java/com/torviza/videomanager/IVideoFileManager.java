package com.torviza.videomanager;

import com.torviza.fileloader.IUUFileLoader.IUUFileLoderHandler;
import com.torviza.fileloader.IUUFileLoader.OnFileDownLoaderListener;
import com.torviza.fileloader.IUUFileLoader.OnFileUploaderListener;

import java.io.File;

/**
 * ClassName:IVideoFileManager 
 * Function: 视频文件管理接口
 */
public interface IVideoFileManager {

    /**
     * 上传视频文件
     * @param filePath 视频文件路径
     * @param listener 视频文件上传回调接口
     * @return
     */
    public IUUFileLoderHandler upload(String filePath,OnFileUploaderListener listener);
    
    /**
     * 上传视频文件
     * @param file 视频文件信息
     * @param listener 视频文件上传回调接口
     * @return
     */
    public IUUFileLoderHandler upload(File file,OnFileUploaderListener listener);
    
    /**
     * 下载视频文件
     * @param fileUrl 文件服务器地址
     * @param path 文件路径
     * @param localDir 本地目录
     * @param listener 视频下载回调接口
     * @return
     */
    public IUUFileLoderHandler download(String fileUrl,String path,String localDir, 
            OnFileDownLoaderListener listener);
    
    /**
     * 下载视频文件
     * @param url 视频完整下载地址
     * @param localDir 本地目录
     * @param listener 视频下载回调接口
     * @return
     */
    public IUUFileLoderHandler download(String url,String localDir,OnFileDownLoaderListener listener);
    
    /**
     * Returns true only if the rename succeeds. The file is renamed to the targetDir string
     * followed by UU_VIDEO_ and the name part of videoName, so targetDir should end with a
     * separator.
     */
    public boolean moveAndRenameVideo(String localFile,String targetDir,String videoName);
}

package com.torviza.videomanager;

import com.torviza.videomanager.IMultiMediaInfoManager.OnUploadMediaInfoResultListener;

/**
* 视频中心接口定义
*/
public interface IVideoManager {
  
  /**
   * 添加视频
   * @param userId 用户id
   * @param name	视频名称
   * @param filePath 视频文件路径
   * @param fileType 视频类型标识
   * @param listener 添加视频回调接口
   */
  void addVideo(long userId, String name, String filePath, String fileType,OnUploadMediaInfoResultListener listener);
  /**
   * 删除视频 
   * @param userId 用户id
   * @param videoIds 要删除的视频id集合
   * @param listener 删除视频回调接口 
   */
  void deleteVideo(long userId, long[] videoIds,OnVideoListener listener);
  /**
   * 获取视频列表
   * @param userId 用户id
   * @param currentPage 当前页
   * @param pageSize 每页显示条目数量
   * @param listener 回调接口
   */
  void getVideoList(long userId, int currentPage, int pageSize,OnVideoListener listener);
   /**
    * Takes no arguments and has no callback, so callers get no confirmation of what was stopped.
    */
   void cancel();

}

package com.torviza.videomanager;

import java.util.List;

/**
 * Callbacks for listing and deleting videos. Add and delete report only a boolean.
 */
public interface OnVideoListener {
	 /**
     * 获取视频列表回调接口
     * @param videos 结果
     */
    void onGetVideosResultListener(List<VideoInfo> videos);
    
    /**
     * 添加视频回调接口
     * @param result 结果
     */
    void onVideoAddResultListener(boolean result);
    
    /**
     * 删除视频回调接口
     * @param result 结果
     */
    void onVideoDeleteResultListener(boolean result);
}

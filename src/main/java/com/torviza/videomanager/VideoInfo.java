package com.torviza.videomanager;

/**
 * 视频信息 (只出现在 OnVideoListener 的参数里)
 */
public class VideoInfo {
}

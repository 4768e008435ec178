/*
 * Serializable holder for one video's URL and description text, both plain strings with no checks
 * and null until set.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 健康视频
 */
public class HealthyVideo implements Serializable {
	private String videoUrl;
	private String videoDesc;

	public String getVideoUrl() {
		return videoUrl;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public String getVideoDesc() {
		return videoDesc;
	}
	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}
}

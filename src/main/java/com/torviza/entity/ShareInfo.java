/*
 * Share payload of title, content, image URL and target URL. It is set once in the constructor and
 * read only through getters, since there are no setters. It is not Serializable.
 */
package com.torviza.entity;

/**
 * 分享内容
 */
public class ShareInfo {
	private String title;
	private String content;
	private String imageUrl;
	private String targetUrl;

	public ShareInfo(String title, String content, String imageUrl, String targetUrl) {
		this.title = title;
		this.content = content;
		this.imageUrl = imageUrl;
		this.targetUrl = targetUrl;
	}

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getTargetUrl() {
		return targetUrl;
	}
}

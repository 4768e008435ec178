/*
 * Holds the reply to a file upload: an int status and the URLs of the stored file and its
 * thumbnail, all plain fields that stay 0 or null until set.
 */
package com.torviza.fileloader;

/**
 * 文件上传的应答
 */
public class UpFileRespBean {
	private int status;
	private String fileUrl;
	private String thumbUrl;

	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}
}

/*
 * Serializable pair of a numeric file id and its URL, built empty for the setters or filled in one
 * step by the two-argument constructor. The class name shadows java.io.File, so code that needs
 * both must fully qualify one of them.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 诊疗记录的图片
 */
public class File implements Serializable {
	private int fileId;
	private String fileUrl;

	public File() {
	}

	public File(int fileId, String fileUrl) {
		this.fileId = fileId;
		this.fileUrl = fileUrl;
	}

	public int getFileId() {
		return fileId;
	}
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}
	public String getFileUrl() {
		return fileUrl;
	}
	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}
}

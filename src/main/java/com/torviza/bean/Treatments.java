/*
 * Serializable record of one treatment entry: id, content text, advice text, creation time and the
 * File items attached to it. fileList starts as an empty list, but setFileList stores whatever
 * reference it is given, null included.
 */
package com.torviza.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 诊疗记录
 */
public class Treatments implements Serializable {
	private int treatId;
	private String content;
	private String adviceContent;
	/**
	 * A long with no unit fixed in this class.
	 */
	private long createTime;
	private List<File> fileList = new ArrayList<File>();

	public int getTreatId() {
		return treatId;
	}
	public void setTreatId(int treatId) {
		this.treatId = treatId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getAdviceContent() {
		return adviceContent;
	}
	public void setAdviceContent(String adviceContent) {
		this.adviceContent = adviceContent;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public List<File> getFileList() {
		return fileList;
	}
	public void setFileList(List<File> fileList) {
		this.fileList = fileList;
	}
}

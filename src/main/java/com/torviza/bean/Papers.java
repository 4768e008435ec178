/*
 * Serializable holder for one answer record: its numeric id and a creation time kept as a String,
 * not a number, so any sorting or formatting is left to the caller.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 答卷记录
 */
public class Papers implements Serializable {
	private int recordId;
	private String createTime;

	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}

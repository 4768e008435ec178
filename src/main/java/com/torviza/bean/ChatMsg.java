/*
 * Plain holder for one chat message. It keeps the sender and receiver ids, a type code, the
 * content, a file size, a time length, a creation time as a long, and a status code. Unlike Area
 * and City it is not Serializable, so it cannot be put into an Intent as a serializable extra.
 */
package com.torviza.bean;

/**
 * 服务器上的聊天记录
 */
public class ChatMsg {
	private int msgId;
	private int fromId;
	private int toId;
	private int msgType;
	private String content;
	private int fileSize;
	private int timeLen;
	/**
	 * Only this field is a long; every other number here is an int.
	 */
	private long createTime;
	private int status;

	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
	}
	public int getFromId() {
		return fromId;
	}
	public void setFromId(int fromId) {
		this.fromId = fromId;
	}
	public int getToId() {
		return toId;
	}
	public void setToId(int toId) {
		this.toId = toId;
	}
	public int getMsgType() {
		return msgType;
	}
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public int getFileSize() {
		return fileSize;
	}
	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}
	public int getTimeLen() {
		return timeLen;
	}
	public void setTimeLen(int timeLen) {
		this.timeLen = timeLen;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}

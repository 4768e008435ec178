/*
 * Serializable bean for one chat message. It holds the sender and receiver ids and their types,
 * the message kind and content, file size, time length, status, creation time, sequence,
 * direction, thumbnail and read flag. Callers fill it only through the accessors. It has no
 * behaviour beyond get and set.
 */
package com.torviza.entity;

import java.io.Serializable;

public class ChatMessage implements Serializable{
	/**
	 * Values meant for msgtype; they are declared as bytes and widen to int when stored in the int
	 * field.
	 */
	public static final byte MSG_TYPE_TEXT = 0;
	public static final byte MSG_TYPE_IMAGE = 1;
	public static final byte MSG_TYPE_AUDIO = 2;
	public static final byte MSG_TYPE_VIDEO = 3;
	public static final byte MSG_TYPE_NULL = 4;
	
	/**
	 * Values for direcTion, telling whether this side sent or received the message.
	 */
	public static final int DIR_SEND = 10;	// 发送
	public static final int DIR_RECE = 11;	// 接收
	
	/**
	 * Delivery and read states, all distinct from the direction values.
	 */
	public static final int SEND_SUCCESS = 1;	// 发送成功
	public static final int SEND_FAIL = 2;	// 发送失败
	public static final int READ = 3;	// 已读取
	public static final int UNREAD = 4;	// 未读取
	public static final int RECEIVE_FAIL = 5;	// 接收失败
	
	/**
	 * Public as well as exposed through getters and setters, so either route changes the same
	 * value.
	 */
	public int srctype;
	public int desttype;
	/**
	 * The capitalised name is why setId assigns it without this.
	 */
	private int Id;
	private int sourceUid;
	private int destUid;
	private int messageId;
	private int msgtype;
	private String content;
	private int fileSize;
	private int timeLen;
	private int status;
	private long createDate;
	private int sequence;
	private int direcTion;
	/**
	 * 缩略图地址
	 */
	private String thumb;
	/**
	 * Int read flag with its own accessors, kept separately from status.
	 */
	private int isread;

	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getSourceUid() {
		return sourceUid;
	}
	public void setSourceUid(int sourceUid) {
		this.sourceUid = sourceUid;
	}
	public int getDestUid() {
		return destUid;
	}
	public void setDestUid(int destUid) {
		this.destUid = destUid;
	}
	public int getMessageId() {
		return messageId;
	}
	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}
	
	public int getMsgtype() {
		return msgtype;
	}
	public void setMsgtype(int msgtype) {
		this.msgtype = msgtype;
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
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getCreateDate() {
		return createDate;
	}
	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public int getSrctype() {
		return srctype;
	}
	public void setSrctype(int srctype) {
		this.srctype = srctype;
	}
	public int getDesttype() {
		return desttype;
	}
	public void setDesttype(int desttype) {
		this.desttype = desttype;
	}
	public int getDirecTion() {
		return direcTion;
	}
	public void setDirecTion(int direcTion) {
		this.direcTion = direcTion;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	
	
}

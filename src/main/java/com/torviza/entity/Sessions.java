/*
 * Holds one chat session together with its last message. It keeps a row id, a session id, the
 * other user's id, type, name, portrait and sex, then the message id, type, content and time, and
 * a count of offline messages. It can be built empty or with a twelve-argument constructor in
 * field order. It is not Serializable, so it cannot be passed as a Serializable extra.
 */
package com.torviza.entity;

/**
 * 会话(最后一条消息)
 */
public class Sessions {
	private int id;
	private int sessionId;
	private int userId;
	/**
	 * Named uerType as it stands, and the getter and setter use the same spelling, so search for
	 * that spelling when tracing it.
	 */
	private int uerType;
	private String userName;
	private String headPortrait;
	private int sex;
	private int msgId;
	/**
	 * An int code with no values defined here.
	 */
	private int msgType;
	private String content;
	/**
	 * A long with no unit fixed here.
	 */
	private long createTime;
	/**
	 * Set by callers only; nothing here raises or clears it, so it keeps whatever was last set.
	 */
	private int offLineCount;

	public Sessions() {
	}

	/**
	 * Twelve positional arguments with adjacent ints such as userId and uerType, or msgId and
	 * msgType. Swapped values still compile.
	 */
	public Sessions(int id, int sessionId, int userId, int uerType, String userName, String headPortrait, int sex, int msgId, int msgType, String content, long createTime, int offLineCount) {
		this.id = id;
		this.sessionId = sessionId;
		this.userId = userId;
		this.uerType = uerType;
		this.userName = userName;
		this.headPortrait = headPortrait;
		this.sex = sex;
		this.msgId = msgId;
		this.msgType = msgType;
		this.content = content;
		this.createTime = createTime;
		this.offLineCount = offLineCount;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSessionId() {
		return sessionId;
	}
	public void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUerType() {
		return uerType;
	}
	public void setUerType(int uerType) {
		this.uerType = uerType;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getMsgId() {
		return msgId;
	}
	public void setMsgId(int msgId) {
		this.msgId = msgId;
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
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public int getOffLineCount() {
		return offLineCount;
	}
	public void setOffLineCount(int offLineCount) {
		this.offLineCount = offLineCount;
	}
}

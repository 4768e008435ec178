/*
 * Holds one comment on a news item: the commenter's name, the text, and the creation time as a
 * long. It has no id field and is not Serializable.
 */
package com.torviza.bean;

/**
 * 资讯评论
 */
public class Comment {
	private String userName;
	private String commentContent;
	private long createTime;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}

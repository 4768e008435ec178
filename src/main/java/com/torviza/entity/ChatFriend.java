/*
 * Serializable snapshot of the user currently being chatted with. All five fields are set once in
 * the constructor and exposed only through getters, since the class has no setters.
 */
package com.torviza.entity;

import java.io.Serializable;

/**
 * 当前聊天的对象
 */
public class ChatFriend implements Serializable {
	private int userId;
	/**
	 * userType and sex are int codes, copied as given.
	 */
	private int userType;
	private int sex;
	private String userName;
	private String headPortrait;

	public ChatFriend(int userId, int userType, int sex, String userName, String headPortrait) {
		this.userId = userId;
		this.userType = userType;
		this.sex = sex;
		this.userName = userName;
		this.headPortrait = headPortrait;
	}

	public int getUserId() {
		return userId;
	}
	public int getUserType() {
		return userType;
	}
	public int getSex() {
		return sex;
	}
	public String getUserName() {
		return userName;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
}

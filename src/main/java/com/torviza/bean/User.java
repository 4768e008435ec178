/*
 * Serializable holder for one user returned by a search. It carries type, name, sex, code,
 * portrait, intro and several int flags, all through plain getters and setters.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 搜索到的用户
 */
public class User implements Serializable {
	private int userId;
	/**
	 * userType is an int code; this class defines no constants for its values.
	 */
	private int userType;
	private String userName;
	private int sex;
	private String code;
	private String headPortrait;
	private String introduce;
	/**
	 * isFriend, satrap and verify are ints, not booleans, and read 0 until set, so a missing value
	 * looks the same as a 0 sent by the server.
	 */
	private int isFriend;
	private int satrap;
	private int verify;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getHeadPortrait() {
		return headPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public int getIsFriend() {
		return isFriend;
	}
	public void setIsFriend(int isFriend) {
		this.isFriend = isFriend;
	}
	public int getSatrap() {
		return satrap;
	}
	public void setSatrap(int satrap) {
		this.satrap = satrap;
	}
	public int getVerify() {
		return verify;
	}
	public void setVerify(int verify) {
		this.verify = verify;
	}
}

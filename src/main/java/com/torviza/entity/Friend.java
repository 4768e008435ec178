/*
 * Serializable friend record with a row id, the friend's user id, a type, a group id, profile
 * fields and two int flags. It can be built empty and filled by setters, or in one step by the
 * twelve-argument constructor, whose parameters follow the field order. Groups gathers these
 * records in its frieList.
 */
package com.torviza.entity;

import java.io.Serializable;

/**
 * 好友
 */
public class Friend implements Serializable {
	/**
	 * id is kept apart from userId. The constructor takes id first and userId second, so swapping
	 * them still compiles.
	 */
	private int id;
	private int userId;
	private int friendType;
	private int sex;
	private String userName;
	/**
	 * A group number only. Nothing here keeps it in step with the Friend lists held by Groups
	 * objects.
	 */
	private int groupId;
	private String head_portrait;
	private String code;
	private String jobTitle;
	private String introduce;
	/**
	 * int flags, 0 when unset.
	 */
	private int isStarap;
	private int isMyPatient;

	public Friend() {
	}

	/**
	 * Twelve positional arguments, mostly ints and Strings. Check the order at each call, because
	 * swapping two ints or two Strings still compiles.
	 */
	public Friend(int id, int userId, int friendType, int sex, String userName, int groupId, String head_portrait, String code, String jobTitle, String introduce, int isStarap, int isMyPatient) {
		this.id = id;
		this.userId = userId;
		this.friendType = friendType;
		this.sex = sex;
		this.userName = userName;
		this.groupId = groupId;
		this.head_portrait = head_portrait;
		this.code = code;
		this.jobTitle = jobTitle;
		this.introduce = introduce;
		this.isStarap = isStarap;
		this.isMyPatient = isMyPatient;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getFriendType() {
		return friendType;
	}
	public void setFriendType(int friendType) {
		this.friendType = friendType;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public String getHead_portrait() {
		return head_portrait;
	}
	public void setHead_portrait(String head_portrait) {
		this.head_portrait = head_portrait;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getJobTitle() {
		return jobTitle;
	}
	public void setJobTitle(String jobTitle) {
		this.jobTitle = jobTitle;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public int getIsStarap() {
		return isStarap;
	}
	public void setIsStarap(int isStarap) {
		this.isStarap = isStarap;
	}
	public int getIsMyPatient() {
		return isMyPatient;
	}
	public void setIsMyPatient(int isMyPatient) {
		this.isMyPatient = isMyPatient;
	}
}

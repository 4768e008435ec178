/*
 * Serializable friend group holding its ids, type, name, a list of Friend objects and two boolean
 * UI flags. The list starts empty under both constructors, while setFrieList replaces it with the
 * given reference, null included.
 */
package com.torviza.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组
 */
public class Groups implements Serializable {
	private int id;
	private int groupId;
	private int grouptype;
	private String groupName;
	private List<Friend> frieList = new ArrayList<Friend>();
	/**
	 * Both flags default to false, and neither constructor sets them.
	 */
	private boolean isIn;
	private boolean isSelect;

	public Groups() {
	}

	/**
	 * Leaves frieList as its empty initial list and both flags false.
	 */
	public Groups(int id, int groupId, int grouptype, String groupName) {
		this.id = id;
		this.groupId = groupId;
		this.grouptype = grouptype;
		this.groupName = groupName;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getGroupId() {
		return groupId;
	}
	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
	public int getGrouptype() {
		return grouptype;
	}
	public void setGrouptype(int grouptype) {
		this.grouptype = grouptype;
	}
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public List<Friend> getFrieList() {
		return frieList;
	}
	public void setFrieList(List<Friend> frieList) {
		this.frieList = frieList;
	}
	public boolean getIsIn() {
		return isIn;
	}
	public void setIsIn(boolean isIn) {
		this.isIn = isIn;
	}
	public boolean getIsSelect() {
		return isSelect;
	}
	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}
}

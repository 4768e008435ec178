/*
 * Holds one record as a plain mutable bean: an id, a management user's id and name, an image
 * reference and a description. It exposes these through getters and setters and implements
 * IWebBeanParam so the web layer can take it as a parameter.
 */
package com.torviza.bean;

import com.torviza.web.util.IWebBeanParam;

public class Cuservice implements IWebBeanParam{
	
	private int id;
	//管理人员ID
	private int manageUserId;
	//头像
	private String headportrait;
	//描述信息
	private String describe;
	
	private String manageUserName;
	
	public Cuservice() {
	}

	/**
	 * Sets all five fields at once. The argument order puts manageUserName third, ahead of
	 * headportrait, which differs from the field declaration order, so callers must match it.
	 */
	public Cuservice(int id, int manageUserId, String manageUserName,
			String headportrait, String describe) {
		super();
		this.id = id;
		this.manageUserId = manageUserId;
		this.manageUserName = manageUserName;
		this.headportrait = headportrait;
		this.describe = describe;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getManageUserId() {
		return manageUserId;
	}
	public void setManageUserId(int manageUserId) {
		this.manageUserId = manageUserId;
	}
	public String getManageUserName() {
		return manageUserName;
	}
	public void setManageUserName(String manageUserName) {
		this.manageUserName = manageUserName;
	}
	public String getHeadportrait() {
		return headportrait;
	}
	public void setHeadportrait(String headportrait) {
		this.headportrait = headportrait;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	
	
}

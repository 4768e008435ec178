/*
 * Carries one friend-application row: a record id, the acting user's id, type, sex, name and image
 * reference, a memo, and a status code. All of these are plain mutable fields on a serializable
 * bean with getters and setters.
 */
package com.torviza.bean;

import com.torviza.web.util.IWebBeanParam;

import java.io.Serializable;

/**
 * 好友申请
 *
 */
public class FriendsApply implements IWebBeanParam, Serializable {
	private int recordId;
	private int operateId;
	/**
	 * userType, sex and opreateStatus are raw ints, and this class defines no allowed values for
	 * them. Their meaning comes from whatever code fills them in.
	 */
	private int userType;
	private int sex;
	private String operateName;
	private String headprotrait;
	private String memo;
	private int opreateStatus;


	public int getRecordId() {
		return recordId;
	}
	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}
	public int getOperateId() {
		return operateId;
	}
	public void setOperateId(int operateId) {
		this.operateId = operateId;
	}
	public int getUserType() {
		return userType;
	}
	public void setUserType(int userType) {
		this.userType = userType;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public String getOperateName() {
		return operateName;
	}
	public void setOperateName(String operateName) {
		this.operateName = operateName;
	}
	public String getHeadprotrait() {
		return headprotrait;
	}
	public void setHeadprotrait(String headprotrait) {
		this.headprotrait = headprotrait;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public int getOpreateStatus() {
		return opreateStatus;
	}
	public void setOpreateStatus(int opreateStatus) {
		this.opreateStatus = opreateStatus;
	}

}

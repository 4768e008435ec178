/*
 * Carries one guardian-application row: a record id, the acting user's id, sex, name and image
 * reference, a relation string, a status code and a memo. It is a mutable bean that, unlike
 * FriendsApply, has no userType field and is not declared Serializable.
 */
package com.torviza.bean;

import com.torviza.web.util.IWebBeanParam;

/**
 * 监护人申请
 *
 */
public class GuardianApply implements IWebBeanParam  {
	private int recordId;
	private int operateId;
	private int sex;
	private String operateName;
	private String headprotrait;
	/**
	 * relation is free text, unlike the int-coded sex and opreateStatus, and no setter checks what
	 * it is given.
	 */
	private String relation;
	private int opreateStatus;
	private String memo;
	
	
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
	public String getRelation() {
		return relation;
	}
	public void setRelation(String relation) {
		this.relation = relation;
	}
	public int getOpreateStatus() {
		return opreateStatus;
	}
	public void setOpreateStatus(int opreateStatus) {
		this.opreateStatus = opreateStatus;
	}
	public String getMemo() {
		return memo;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	
}

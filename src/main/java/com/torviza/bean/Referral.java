/*
 * Holds one referral request's id, target name, hospital and department names, a status code and a
 * creation time, with plain accessors. It does not implement Serializable.
 */
package com.torviza.bean;

/**
 * 转诊申请
 */
public class Referral {
	private int transId;
	private String objectiveName;
	private String hospitalName;
	private String deptName;
	/**
	 * Status is an int code whose values are not defined here.
	 */
	private int status;
	/**
	 * Creation time is a long, unlike Papers, which keeps its time as a String.
	 */
	private long createTime;

	public int getTransId() {
		return transId;
	}
	public void setTransId(int transId) {
		this.transId = transId;
	}
	public String getObjectiveName() {
		return objectiveName;
	}
	public void setObjectiveName(String objectiveName) {
		this.objectiveName = objectiveName;
	}
	public String getHospitalName() {
		return hospitalName;
	}
	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
}

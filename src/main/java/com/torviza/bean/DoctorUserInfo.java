/*
 * Serializable data holder for one doctor's profile: identity, portrait, title, department and
 * hospital, each read and written through a plain getter and setter with no checks or derived
 * values. It declares no serialVersionUID, so adding, removing or renaming a field changes the
 * default serialized form, and copies stored in the old shape may then fail to deserialize.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 医生信息
 */
public class DoctorUserInfo implements Serializable {
	/**
	 * Numeric user id, 0 until set, so an unset id cannot be told apart from a real id of 0.
	 */
	private int userId;
	private String userName;
	/**
	 * Sex is an int code; the values it may take are not defined in this class.
	 */
	private int sex;
	private String headPortrait;
	private String code;
	private String jobTitle;
	private String deptName;
	/**
	 * Hospital and department are each kept as a name and as a separate int id. The setters keep
	 * no link between a name and its id, so a caller must update both together.
	 */
	private String hosPitaname;
	private int hosPitalid;
	private int deptid;
	private String introduce;
	/**
	 * These two flags are ints, not booleans, and read 0 when never set.
	 */
	private int isSatrap;
	private int iswei;

	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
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
	public String getHeadPortrait() {
		return headPortrait;
	}
	public void setHeadPortrait(String headPortrait) {
		this.headPortrait = headPortrait;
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
	public String getDeptName() {
		return deptName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public String getHosPitaname() {
		return hosPitaname;
	}
	public void setHosPitaname(String hosPitaname) {
		this.hosPitaname = hosPitaname;
	}
	public int getHosPitalid() {
		return hosPitalid;
	}
	public void setHosPitalid(int hosPitalid) {
		this.hosPitalid = hosPitalid;
	}
	public int getDeptid() {
		return deptid;
	}
	public void setDeptid(int deptid) {
		this.deptid = deptid;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public int getIsSatrap() {
		return isSatrap;
	}
	public void setIsSatrap(int isSatrap) {
		this.isSatrap = isSatrap;
	}
	public int getIswei() {
		return iswei;
	}
	public void setIswei(int iswei) {
		this.iswei = iswei;
	}
}

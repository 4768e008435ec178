/*
 * Serializable profile of a patient user: identity, contact details, location codes, body
 * measurements, guardian and doctor links, login time and a list of Medicine entries. Every member
 * is a plain getter or setter, and nothing validates or derives a value. The list starts empty,
 * but setMedicinelist stores the given reference as is. Passing null therefore makes later
 * getMedicinelist calls return null.
 */
package com.torviza.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 患者用户信息 (10008/10009 USERINFO)
 */
public class PatientUserInfo implements Serializable {
	private int userId;
	private String userName;
	private int sex;
	private String headPortralt;
	private String email;
	/**
	 * Birthday is a long, not a date object; its unit and epoch are not fixed here.
	 */
	private long birthday;
	/**
	 * Province, city and country are int codes. 0 is also their default when unset.
	 */
	private int provinceno;
	private int cityno;
	private int countryno;
	private String address;
	/**
	 * Height and weight are whole ints, so they cannot hold a fraction.
	 */
	private int bodyheight;
	private int bodyweight;
	private String code;
	private String phone;
	/**
	 * An int value, not a reference to any guardian record.
	 */
	private int guardian;
	/**
	 * Doctor id held as an int, 0 when never set.
	 */
	private int governorDoctorId;
	/**
	 * A long, like birthday; its unit is not fixed here.
	 */
	private long loginTime;
	private List<Medicine> medicinelist = new ArrayList<Medicine>();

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

	public String getHeadPortralt() {
		return headPortralt;
	}

	public void setHeadPortralt(String headPortralt) {
		this.headPortralt = headPortralt;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public long getBirthday() {
		return birthday;
	}

	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	public int getProvinceno() {
		return provinceno;
	}

	public void setProvinceno(int provinceno) {
		this.provinceno = provinceno;
	}

	public int getCityno() {
		return cityno;
	}

	public void setCityno(int cityno) {
		this.cityno = cityno;
	}

	public int getCountryno() {
		return countryno;
	}

	public void setCountryno(int countryno) {
		this.countryno = countryno;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getBodyheight() {
		return bodyheight;
	}

	public void setBodyheight(int bodyheight) {
		this.bodyheight = bodyheight;
	}

	public int getBodyweight() {
		return bodyweight;
	}

	public void setBodyweight(int bodyweight) {
		this.bodyweight = bodyweight;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getGuardian() {
		return guardian;
	}

	public void setGuardian(int guardian) {
		this.guardian = guardian;
	}

	public int getGovernorDoctorId() {
		return governorDoctorId;
	}

	public void setGovernorDoctorId(int governorDoctorId) {
		this.governorDoctorId = governorDoctorId;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public List<Medicine> getMedicinelist() {
		return medicinelist;
	}

	public void setMedicinelist(List<Medicine> medicinelist) {
		this.medicinelist = medicinelist;
	}
}

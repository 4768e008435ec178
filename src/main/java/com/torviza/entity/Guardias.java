/*
 * Holds one guardian-link record: a row id, the other user's id, a type code for which side of the
 * relation this record is, then sex, name, portrait, code and a relation string. It can be built
 * empty or by an eight-argument constructor in field order. Unlike Friend, it does not implement
 * Serializable.
 */
package com.torviza.entity;

/**
 * 监护人(guardiaType 1)或被监护人(2)
 */
public class Guardias {
	private int id;
	private int userId;
	/**
	 * Only the two values in the class comment are documented; nothing here checks that the value
	 * is one of them.
	 */
	private int guardiaType;
	private int sex;
	private String userName;
	private String headPortrait;
	private String code;
	/**
	 * Relation is free text, stored as given.
	 */
	private String guardian_relation;

	public Guardias() {
	}

	/**
	 * Parameters follow the field order. userId comes right after id, so swapping those two ints
	 * compiles without warning.
	 */
	public Guardias(int id, int userId, int guardiaType, int sex, String userName, String headPortrait, String code, String guardian_relation) {
		this.id = id;
		this.userId = userId;
		this.guardiaType = guardiaType;
		this.sex = sex;
		this.userName = userName;
		this.headPortrait = headPortrait;
		this.code = code;
		this.guardian_relation = guardian_relation;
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
	public int getGuardiaType() {
		return guardiaType;
	}
	public void setGuardiaType(int guardiaType) {
		this.guardiaType = guardiaType;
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
	public String getGuardian_relation() {
		return guardian_relation;
	}
	public void setGuardian_relation(String guardian_relation) {
		this.guardian_relation = guardian_relation;
	}
}

/*
 * Serializable record for one extended item whose kind is chosen by extendType. It carries ids, a
 * name, a description, pinyin, a UI selection flag and a list of WenJuan entries. The list is
 * created empty for every instance and has a getter but no setter, so callers fill it by adding to
 * the returned list, which is the object's own list.
 */
package com.torviza.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 扩展信息：药品(0)、过敏(1)、病种(2)
 */
public class Medicine implements Serializable {
	private int id;
	private int extendType;
	private int mpId;
	private String mpName;
	private String mpDesc;
	private String pinyin;
	/**
	 * Selection state starts false and neither constructor sets it.
	 */
	private boolean select;
	/**
	 * Never null: the field initializer runs under both constructors, and no setter can replace
	 * the list.
	 */
	private List<WenJuan> wenjuan = new ArrayList<WenJuan>();// 病种下的问卷

	public Medicine() {
	}

	/**
	 * Sets every field except select and wenjuan, which keep their defaults.
	 */
	public Medicine(int id, int extendType, int mpId, String mpName, String mpDesc, String pinyin) {
		this.id = id;
		this.extendType = extendType;
		this.mpId = mpId;
		this.mpName = mpName;
		this.mpDesc = mpDesc;
		this.pinyin = pinyin;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getExtendType() {
		return extendType;
	}

	public void setExtendType(int extendType) {
		this.extendType = extendType;
	}

	public int getMpId() {
		return mpId;
	}

	public void setMpId(int mpId) {
		this.mpId = mpId;
	}

	public String getMpName() {
		return mpName;
	}

	public void setMpName(String mpName) {
		this.mpName = mpName;
	}

	public String getMpDesc() {
		return mpDesc;
	}

	public void setMpDesc(String mpDesc) {
		this.mpDesc = mpDesc;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public List<WenJuan> getWenjuan() {
		return wenjuan;
	}
}

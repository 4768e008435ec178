/*
 * Serializable holder for one province: a numeric id, its name and a pinyin string, each behind a
 * plain getter and setter.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 省份
 */
public class Identity implements Serializable {
	private int provinceId;
	private String provinceName;
	/**
	 * Stored as given; nothing here derives it from the name.
	 */
	private String pinyin;

	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}

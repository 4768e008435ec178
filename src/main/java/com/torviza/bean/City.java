/*
 * Serializable record for one city. It carries both an id and a cityId, links to its province
 * through provinceId, and Area points back to it through its own cityId field.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 城市
 */
public class City implements Serializable {
	private int id;
	private int cityId;
	private String cityName;
	private int provinceId;
	private String pinyin;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public int getProvinceId() {
		return provinceId;
	}
	public void setProvinceId(int provinceId) {
		this.provinceId = provinceId;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}

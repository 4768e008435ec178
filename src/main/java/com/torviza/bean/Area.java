/*
 * Serializable record for one area: its id, its name, the id of the city it belongs to, and a
 * pinyin string. City's cityId is the matching field on the other side.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 区县
 */
public class Area implements Serializable {
	private int areaId;
	private String areaName;
	private int cityId;
	private String pinyin;

	public int getAreaId() {
		return areaId;
	}
	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
}

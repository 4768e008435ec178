/*
 * Describes one measurement item: its id, the id of its group, a display name and an int image
 * source. The constructor sets all four, and the setters can change them later.
 */
package com.torviza.entity;

public class MeasureChild {
	private int imgSrouce;
	public int getImgSrouce() {
		return imgSrouce;
	}
	public void setImgSrouce(int imgSrouce) {
		this.imgSrouce = imgSrouce;
	}
	private int MCId;
	private int MGId;
	private String MCName;
	public int getMCId() {
		return MCId;
	}
	public void setMCId(int mCId) {
		MCId = mCId;
	}
	public int getMGId() {
		return MGId;
	}
	public void setMGId(int mGId) {
		MGId = mGId;
	}
	public String getMCName() {
		return MCName;
	}
	public void setMCName(String mCName) {
		MCName = mCName;
	}
	/**
	 * There is no no-argument constructor, so every instance needs all four values up front.
	 */
	public MeasureChild(int mCId, int mGId, String mCName, int imgsrouce) {
		super();
		MCId = mCId;
		MGId = mGId;
		MCName = mCName;
		this.imgSrouce = imgsrouce;
	}
	
}

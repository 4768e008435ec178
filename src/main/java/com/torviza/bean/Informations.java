/*
 * Holds one news item's id, title, intro, image URL, counters and the viewer's flags, with no
 * logic beyond getters and setters. Unlike most beans in this package it does not implement
 * Serializable, so it cannot be put into an Intent or Bundle as a Serializable extra.
 */
package com.torviza.bean;

/**
 * 资讯
 */
public class Informations {
	private int infoId;
	private String infoTitle;
	private String infoIntro;
	private String zoomUrl;
	/**
	 * Counts are plain ints set by the caller. Nothing here increments them or keeps them in step
	 * with isPraise.
	 */
	private int commentCount;
	private int praiseCount;
	/**
	 * int flags rather than booleans, 0 when unset.
	 */
	private int isPraise;
	private int isCollect;

	public int getInfoId() {
		return infoId;
	}
	public void setInfoId(int infoId) {
		this.infoId = infoId;
	}
	public String getInfoTitle() {
		return infoTitle;
	}
	public void setInfoTitle(String infoTitle) {
		this.infoTitle = infoTitle;
	}
	public String getInfoIntro() {
		return infoIntro;
	}
	public void setInfoIntro(String infoIntro) {
		this.infoIntro = infoIntro;
	}
	public String getZoomUrl() {
		return zoomUrl;
	}
	public void setZoomUrl(String zoomUrl) {
		this.zoomUrl = zoomUrl;
	}
	public int getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public int getIsPraise() {
		return isPraise;
	}
	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}
	public int getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}
}

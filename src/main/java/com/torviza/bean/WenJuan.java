/*
 * Serializable holder for one questionnaire: id, title, description and the numeric id of the
 * disease it belongs to.
 */
package com.torviza.bean;

import java.io.Serializable;

/**
 * 问卷
 */
public class WenJuan implements Serializable {
	private int paperId;
	private String paperTitle;
	private String paperDesc;
	/**
	 * The only link stored on this side. Medicine keeps WenJuan objects in its own wenjuan list.
	 */
	private int diseaseId;

	public int getPaperId() {
		return paperId;
	}
	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}
	public String getPaperTitle() {
		return paperTitle;
	}
	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}
	public String getPaperDesc() {
		return paperDesc;
	}
	public void setPaperDesc(String paperDesc) {
		this.paperDesc = paperDesc;
	}
	public int getDiseaseId() {
		return diseaseId;
	}
	public void setDiseaseId(int diseaseId) {
		this.diseaseId = diseaseId;
	}
}

/*
 * Groups two lists of Diagonsis entries, otherList and icList, under one diagnosis id and a long
 * creation time, as a serializable bean with plain getters and setters.
 */
package com.torviza.bean;

import com.torviza.web.util.IWebBeanParam;

import java.io.Serializable;
import java.util.List;

/**
 * 诊断
 *
 */
public class Diagnostic implements IWebBeanParam, Serializable {
	private int diagnosisId;
	private long createTime;
	private List<Diagonsis> otherList;
	private List<Diagonsis> icList;
	public List<Diagonsis> getOtherList() {
		return otherList;
	}
	/**
	 * The setters store the given list reference itself, so later changes to the caller's list
	 * show through the getters.
	 */
	public void setOtherList(List<Diagonsis> otherList) {
		this.otherList = otherList;
	}

	public int getDiagnosisId() {
		return diagnosisId;
	}
	public void setDiagnosisId(int diagnosisId) {
		this.diagnosisId = diagnosisId;
	}
	

	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public List<Diagonsis> getIcList() {
		return icList;
	}
	public void setIcList(List<Diagonsis> icList) {
		this.icList = icList;
	}
}

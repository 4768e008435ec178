/*
 * Describes one selectable entry with a numeric id, a second int id, a code, a name, a description
 * and a pinyin string, as a serializable bean. Its selection flag is not set by the six-argument
 * constructor, so it starts false.
 */
package com.torviza.bean;

import com.torviza.web.util.IWebBeanParam;

import java.io.Serializable;

/**
 * 疾病
 *
 */
public class Diagonsis implements IWebBeanParam, Serializable {
	/**
	 * The upper-case name keeps this field distinct from the lower-case id parameters, so the
	 * constructor and setId can assign it as Id = id without a this. qualifier.
	 */
	private int Id;
	private int icId;
	private String icCode;
	private String icName;
	private String icDesc;
	private String pinyin;
	private boolean isIn;//是否是选取状态
	
	
	public Diagonsis(int id, int icId, String icCode, String icName,
			String icDesc, String pinyin) {
		super();
		Id = id;
		this.icId = icId;
		this.icCode = icCode;
		this.icName = icName;
		this.icDesc = icDesc;
		this.pinyin = pinyin;
	}
	public Diagonsis() {
	}
	
	
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getIcId() {
		return icId;
	}
	public void setIcId(int icId) {
		this.icId = icId;
	}
	public String getIcCode() {
		return icCode;
	}
	public void setIcCode(String icCode) {
		this.icCode = icCode;
	}
	public String getIcName() {
		return icName;
	}
	public void setIcName(String icName) {
		this.icName = icName;
	}
	public String getIcDesc() {
		return icDesc;
	}
	public void setIcDesc(String icDesc) {
		this.icDesc = icDesc;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public boolean isIn() {
		return isIn;
	}
	public void setIn(boolean isIn) {
		this.isIn = isIn;
	}
	
	
}

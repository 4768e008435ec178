/*
 * Holds one row keyed by MEASUREID and ADVICEID, with an int MEATYPE, text content, a long
 * creation time and two float values. It is a serializable bean whose getter and setter names
 * mirror the upper-case field names.
 */
package com.torviza.bean;

import com.torviza.web.util.IWebBeanParam;

import java.io.Serializable;

public class Measures implements IWebBeanParam, Serializable {

	private int MEASUREID;
	private int ADVICEID;
	private int MEATYPE;
	private String ADVICECONTENT;
	private long CREATETIME;
	/**
	 * VALUE1 and VALUE2 are floats, so they keep about seven significant digits, and both read 0.0
	 * until they are set.
	 */
	private float VALUE1;
	private float VALUE2;
	public int getADVICEID() {
		return ADVICEID;
	}
	public void setADVICEID(int aDVICEID) {
		ADVICEID = aDVICEID;
	}
	public String getADVICECONTENT() {
		return ADVICECONTENT;
	}
	public void setADVICECONTENT(String aDVICECONTENT) {
		ADVICECONTENT = aDVICECONTENT;
	}
	public long getCREATETIME() {
		return CREATETIME;
	}
	public void setCREATETIME(long cREATETIME) {
		CREATETIME = cREATETIME;
	}
	public int getMEASUREID() {
		return MEASUREID;
	}
	public void setMEASUREID(int mEASUREID) {
		MEASUREID = mEASUREID;
	}
	public int getMEATYPE() {
		return MEATYPE;
	}
	public void setMEATYPE(int mEATYPE) {
		MEATYPE = mEATYPE;
	}
	public float getVALUE1() {
		return VALUE1;
	}
	public void setVALUE1(float vALUE1) {
		VALUE1 = vALUE1;
	}
	public float getVALUE2() {
		return VALUE2;
	}
	public void setVALUE2(float vALUE2) {
		VALUE2 = vALUE2;
	}
	
	
}

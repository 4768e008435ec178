/*
 * Groups MeasureChild items under an id and a name. The constructor and setter keep the given list
 * reference rather than copying it, so later changes to that list show through getMGChild.
 */
package com.torviza.entity;

import java.util.List;

public class MeasureGroup {
	private int MGId;
	private String MGName;
	/**
	 * Package-private, so classes in the same package can reach the list without the accessors.
	 */
	List<MeasureChild> MGChild;
	public int getMGId() {
		return MGId;
	}
	public void setMGId(int mGId) {
		MGId = mGId;
	}
	public String getMGName() {
		return MGName;
	}
	public void setMGName(String mGName) {
		MGName = mGName;
	}
	
	public List<MeasureChild> getMGChild() {
		return MGChild;
	}
	public void setMGChild(List<MeasureChild> mGChild) {
		MGChild = mGChild;
	}
	public MeasureGroup(int mGId, String mGName, List<MeasureChild> mGChild) {
		super();
		MGId = mGId;
		MGName = mGName;
		MGChild = mGChild;
	}
	
	
}

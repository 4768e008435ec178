package com.torviza.allmedicine;

import com.torviza.web.util.OnResultListener;

/**
 * 获取所有的医药信息
 * 
 */
public interface IMedicineUtil {
	/**
	 * 不同参数(0-西药 ，1-中药)，获取不同医药信息（西药中药）
	 * 
	 * @param type
	 *            （0-西药 ，1-中药）
	 * @param listener
	 *            监听
	 */
	void getAllMedicine(int type, OnResultListener listener);
}

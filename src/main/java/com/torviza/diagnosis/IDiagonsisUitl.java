/*
 * Declares the single call that fetches diagnosis records for a listener.
 */
package com.torviza.diagnosis;

import com.torviza.web.util.OnResultListener;

public interface IDiagonsisUitl {
	/**
	 * 获取资讯列表
	 * @param listener
	 */
	public void getDiagonsis(int maxId,int size,OnResultListener listener);
}

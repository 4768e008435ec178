package com.torviza.allserviceinfos;

import com.torviza.web.util.OnResultListener;

/**
 * 获取服务信息
 * 
 */
public interface IServiceInfosUitl {
	/**
	 * @param type
	 *            （0-找最店 ，1-约配镜，2-找名医）
	 * @param listener
	 *            监听
	 */
	void getServiceInfos(int type, OnResultListener listener);
}

/*
 * Request outcome: success flag, server state code and parsed data (null on failure in WenJuanUitl
 * and WenzhenTimeUitl).
 */
package com.torviza.web.util;

/** 请求结果回调 */
public interface OnResultListener {
	void onResult(boolean isSuccess, int errorCode, Object obj);
}

/*
 * Callback through which a View reports which of a fixed set of events it triggered, passing
 * exactly one EventCode per call.
 */
package com.torviza.listener;

import android.view.View;

/**
 * View事件监听器
 *  
 */
public interface OnViewTriggerEventListener {

	enum EventCode {
		EC_NO, EC_RIGHT, EC_LEFT, EC_TOP, EC_BUTTOM, EC_CALL, EC_DEL, EC_MSG, EC_LOC, EC_TAKEPIC, EC_HEADALBUM, EC_UYOALBUM, EC_PHONEALBUM, EC_CAMERA, EC_VIDEO
	};

	/**
	 * 事件触发之后的回调处理事件
	 * 
	 * @param v
	 *            触发View
	 * @param ec
	 *            事件代码
	 */
	void onTriggerEvent(View v, EventCode ec);
}

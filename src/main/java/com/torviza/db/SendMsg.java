/*
 * Sends text messages through the native layer and routes each receipt back to the listener that
 * sent it. Each send stores its listener under a fresh sequence number, and the native callback,
 * registered in the constructor, hands that number back to handleMsgResp.
 */
package com.torviza.db;

import com.torviza.listener.ISendMsg;
import com.torviza.listener.OnResponseListener;
import com.torviza.ndk.JNI;
import com.torviza.ndk.JNICallbackService;

import java.util.HashMap;
import java.util.Map;

public class SendMsg implements ISendMsg {

	private static SendMsg sendMsg;
	private Map<Integer, OnResponseListener> listeners = new HashMap<Integer, OnResponseListener>();// 按序号等待回执
	private int lastSequence;

	public static SendMsg getInstance() {
		if (sendMsg == null) {
			sendMsg = new SendMsg();
		}
		return sendMsg;
	}

	public SendMsg() {
		JNICallbackService.setISendMsgListener(this);
	}

	@Override
	public void sendMsg(OnResponseListener listener, int toId, int toType, int type,
			String message, int fileSize, int timeLen, int sequence) {
		// The caller's sequence argument is replaced, so messages get 1, 2, 3 and so on.
		sequence = ++lastSequence;// 每条消息自己的序号，回执带回它
		this.listeners.put(sequence, listener);
		System.out.println("-------------------------------type:"+toType);
		JNI.sendTextMessage(toId, toType, type, message, fileSize, timeLen,
				sequence);

	}

	@Override
	public void handleMsgResp(int status, int msgId, int sequence, long time) {
		// remove fires each listener at most once. An unknown or repeated sequence does nothing.
		OnResponseListener listener = listeners.remove(sequence);
		if (listener != null)
			listener.onResponse(status, msgId, sequence, time);
	}

}

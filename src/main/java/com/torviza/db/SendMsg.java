package com.torviza.db;

import com.torviza.listener.ISendMsg;
import com.torviza.listener.OnResponseListener;
import com.torviza.ndk.JNI;
import com.torviza.ndk.JNICallbackService;

import java.util.LinkedList;
import java.util.Queue;

public class SendMsg implements ISendMsg {

	private static SendMsg sendMsg;
	private Queue<OnResponseListener> listeners = new LinkedList<OnResponseListener>();// 按发送顺序等待回执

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
		this.listeners.add(listener);
		System.out.println("-------------------------------type:"+toType);
		JNI.sendTextMessage(toId, toType, type, message, fileSize, timeLen,
				sequence);

	}

	@Override
	public void handleMsgResp(int status, int msgId, int sequence, long time) {
		OnResponseListener listener = listeners.poll();
		if (listener != null)
			listener.onResponse(status, msgId, sequence, time);
	}

}

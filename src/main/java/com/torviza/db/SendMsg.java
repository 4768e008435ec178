package com.torviza.db;

import com.torviza.listener.ISendMsg;
import com.torviza.listener.OnResponseListener;
import com.torviza.ndk.JNI;
import com.torviza.ndk.JNICallbackService;

public class SendMsg implements ISendMsg {

	private static SendMsg sendMsg;
	private OnResponseListener listener;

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
		this.listener = listener;
		System.out.println("-------------------------------type:"+toType);
		JNI.sendTextMessage(toId, toType, type, message, fileSize, timeLen,
				sequence);

	}

	@Override
	public void handleMsgResp(int status, int msgId, int sequence, long time) {
         listener.onResponse(status, msgId, sequence, time);
	}

}

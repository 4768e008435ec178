/*
 * Declares sending a message and handling its response by command, state, tag and packet number.
 */
package com.torviza.listener;

public interface ISendMsg {
	void sendMsg(OnResponseListener listener, int cmd, int toUser,
			int msgType, String msgRaw, int tag, int expiredTime, int flags);
	
	void handleMsgResp(int cmd, int state, int tag, long packetNo);
}

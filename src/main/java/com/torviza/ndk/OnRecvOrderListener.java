/*
 * Package-private callbacks for each kind of order that OrderHandler parses from native JSON.
 */
package com.torviza.ndk;

import com.torviza.entity.ChatMessage;

interface OnRecvOrderListener {

	void onLoginChatSvrResult(int ret, String info);

	void onRecvTextMsg(ChatMessage chatMsg);

	void onSendMsgResponse(int status, int msg_id, int sequence, long time);
}

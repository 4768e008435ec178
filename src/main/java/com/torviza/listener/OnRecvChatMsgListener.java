/*
 * Callback that receives one ChatMessage per call.
 */
package com.torviza.listener;

import com.torviza.entity.ChatMessage;

public interface OnRecvChatMsgListener {
	void onRecvMsg(ChatMessage msg);
}

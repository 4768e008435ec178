/*
 * Callback given a command code and message text on login.
 */
package com.torviza.listener;

public interface OnLoginChatSvrListener {
	void onLogin(int cmd, String msg);
}

/*
 * Declares the three chat operations that ChatMsgutil implements. Each one reports through a
 * listener, and ChatMsgutil skips the callback when that listener is null.
 */
package com.torviza.chat;

import com.torviza.web.util.OnResultListener;

/**
 * 会话
 * 
 */
public interface IChatMsgutil {
	
	public void getSession(int userId, int userType,
			final OnResultListener listener);	// 获取会话列表
	public void delSession(int userId, int otherId, final OnResultListener listener);// 删除会话列表
	public void getChatMsg(int userId, int User_type, int friendsId,
			int friends_type, int inorder, int msgId, int pageSize,
			final OnResultListener listener);// 消息记录

}

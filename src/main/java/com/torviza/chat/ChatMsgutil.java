/*
 * Wraps three chat requests sent through the inherited Web.query to the /chat path: listing a
 * user's sessions, deleting a session with another user, and paging message history with a friend.
 * Each method packs its arguments into a WebParam under fixed key names and sends them with its
 * own command number. It then calls the listener, if one is given. On failure the listener gets
 * the server msg; on success it gets a parsed Sessions or ChatMsg list, or the msg text for a
 * delete.
 */
package com.torviza.chat;

import com.alibaba.fastjson.JSON;
import com.torviza.bean.ChatMsg;
import com.torviza.entity.Sessions;
import com.torviza.web.util.CustomRequest;
import com.torviza.web.util.IWebKVParam;
import com.torviza.web.util.OnResultListener;
import com.torviza.web.util.Web;
import com.torviza.web.util.WebParam;

import java.util.List;

/**
 * 聊天
 *
 */
public class ChatMsgutil extends Web implements IChatMsgutil{
	/**
	 * This path is passed to the Web super-constructor, so every query from this class goes to the
	 * same path and is told apart only by its command number.
	 */
	private static final String url = "/chat";

	private static final int session_cmd = 30001;// 获取会话列表
	private static final int delete_session_cmd = 30002;// 删除会话列表
	private static final int chat_msg_cmd = 30003;// 消息记录

	public ChatMsgutil() {
		super(url);
	}

	/*
	 * 获取会话列表
	 */
	public void getSession(int userId, int userType,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("User_type", userType);
		query(session_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(final int cmd, final int state,
					final String msg, final String body) {
				// Any non-zero state counts as failure, and the body is not parsed in that case.
				if (state != 0) {
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				// The body is a JSON object whose SESSIONLIST field holds a JSON array string.
				// That string is parsed a second time into Sessions objects.
				String s = JSON.parseObject(body).getString("SESSIONLIST");
				List<Sessions> list = JSON.parseArray(s, Sessions.class);
				if (listener != null)
					listener.onResult(true, state, list);
			}
		});
	}

	/*
	 * 删除会话列表
	 */
	public void delSession(int userId, int otherId, final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("otherId", otherId);
		query(delete_session_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(final int cmd, final int state,
					final String msg, final String body) {
				// Here a null body also counts as failure, even when state is 0.
				if (state != 0 || body == null) {
					System.out.println("删除会话列表失败" + state + msg);
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				if (listener != null)
					listener.onResult(true, state, msg);
			}
		});
		
	}

	/*
	 * 根据聊天对象ID获取消息记录
	 */
	public void getChatMsg(int userId, int User_type, int friendsId,
			int friends_type, int inorder, int msgId, int pageSize,
			final OnResultListener listener) {
		IWebKVParam param = new WebParam();
		param.put("userId", userId);
		param.put("User_type", User_type);
		param.put("friendsId", friendsId);
		param.put("friends_type", friends_type);
		param.put("inorder", inorder);
		param.put("msgId", msgId);
		param.put("pageSize", pageSize);
		query(chat_msg_cmd, param, new CustomRequest.OnRespListener() {
			@Override
			public void onResponse(final int cmd, final int state,
					final String msg, final String body) {
				if (state != 0) {
					System.out.println("获取聊天消息" + state + msg);
					if (listener != null)
						listener.onResult(false, state, msg);
					return;
				}
				// The same two-step parse as the session list, but it reads the CHATLIST field and
				// produces ChatMsg objects.
				String chat = JSON.parseObject(body).getString("CHATLIST");
				List<ChatMsg> list = JSON.parseArray(chat, ChatMsg.class);
				if (listener != null)
					listener.onResult(true, state, list);
			}
		});
	}

}

package com.torviza.db;

import com.torviza.entity.ChatFriend;
import com.torviza.entity.ChatMessage;

import java.util.List;

/**
 * Chat-level operations. Listeners report received messages, send results and session-list
 * refreshes.
 */
public interface IChatManager {
	/**
	 * 接收消息监听
	 * 
	 */
	public interface OnReceivedChatMsgListener {
		public void onReceivedChatMsg(ChatMessage msg);

	}

	public interface OnSendChatMessageListener {
		public void onSendChatMessage(boolean success, ChatMessage msg);
	}
	public interface OnSetSessionRefreshListener {
		public void onSetSessionRefresh();
	}
	/**
	 * 注册接收聊天消息接口
	 */
	public void setOnReceivedChatMsgListener(OnReceivedChatMsgListener lis);

	// 设置刷新会话
	public void setOnSetSessionRefreshListener(OnSetSessionRefreshListener lis);
	/**
	 * 获取消息列表
	 * 
	 * @param maxMsgId
	 *            只获取ID小于它的消息
	 * @param size
	 *            要获取消息的个数
	 * @return 消息条数
	 */
	public int getChatMessageList(int myId, int friendId, int maxMsgId, int size,
			List<ChatMessage> msgList);

	/**
	 * 发送聊天消息
	 * 
	 * @param msg
	 *            要发送的消息
	 * @param isReSend
	 *            是否重发
	 * @param lis
	 *            发送结果监听
	 */
	public void sendChatMessage(ChatMessage msg, boolean isReSend,
			OnSendChatMessageListener lis);

	/**
	 * 接收到聊天消息
	 * 
	 * @param msg
	 *            接收到的消息
	 */
	public void receiveChatMessage(ChatMessage msg);

	/**
	 * 保存消息
	 * 
	 * @return 消息ID，错误则返回-1
	 */
	public long saveChatMsg(ChatMessage msg);

	/**
	 * 删除所有消息
	 */
	public void deleteAllChatMsg();

	/**
	 * 发送某个人的所有消息
	 */
	public void sendCopyMsg(ChatMessage msgs, OnSendChatMessageListener lis);

	/**
	 * 设置会话
	 */
	public void setFriend(ChatFriend friend);

	/**
	 * 清除会话
	 */
	public void clearFriend();

	/**
	 * 获取某个人的未读信息
	 * 
	 * @param destId
	 *            好友ID
	 * @return 未读信息数量
	 */
	public int getUserChatUnreadCount(long destId);

	/**
	 * 获取未读信息
	 * 
	 * @return 未读信息数量
	 */

	public int getAllChatUnreadCount();

	/**
	 * 更新未读计数
	 * 
	 * @param destId
	 *            关注的ID
	 * @return 未读消息数量
	 */
	public int updateUnreadCount(long destId);

}

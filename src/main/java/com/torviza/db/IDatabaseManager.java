/*
 * Declares the keys and contracts through which callers reach the per-table access objects: IDType
 * names each one, and each nested interface carries an ID constant equal to its key, so a caller
 * can pass, for example, IDBMFriends.class with IDBMFriends.ID to DatabaseManager.queryInterface.
 * The interfaces fix only method signatures; query methods that return void take a caller's list
 * to fill.
 */
package com.torviza.db;

import com.torviza.bean.Cuservice;
import com.torviza.bean.Medicine;
import com.torviza.entity.ChatMessage;
import com.torviza.entity.Friend;
import com.torviza.entity.Groups;
import com.torviza.entity.Guardias;
import com.torviza.entity.Sessions;

import java.util.List;

/**
 * DatabaseManager.getInterface switches on IDType, so a constant added here without a matching
 * case there makes queryInterface return null.
 */
public interface IDatabaseManager {
	/**
	 * 获取Interface的ID
	 */
	public enum IDType {

		/**
		 * 分组
		 */
		ID_GROUP_MANAGER,

		/**
		 * 消息表
		 */
		ID_CHATMESSAGE_DBM,
		/**
		 * 会话列表
		 */
		ID_SESSION_DBM,
		/**
		 * 保健医
		 */
		ID_GUARDIAS_DBM,
		/**
		 * 好友
		 */
		ID_FRIENDS_DBM,
		/**
		 * 客服
		 */
		ID_SERVICE_DBM,
		/**
		 * 最后一条消息
		 */
		ID_LASTMESSAGE_DBM,

		/**
		 * 公众号
		 */
		ID_MP_DBM,
	}

	// 分组
	public interface IDBMGroupManager {
		/**
		 * Interface fields are implicitly public static final, so this ID is a constant like the
		 * others even without the static keyword.
		 */
		public final IDType ID = IDType.ID_GROUP_MANAGER;

		/**
		 * 插入一条数据
		 * 
		 * @param groupType
		 *            : 群类型
		 */
		public void insertGroup(int groupId, int groupType, String groupName);

		public List<Groups> queryAll(int grouptype);

		public List<Groups> queryAll();

		public void deleteAll();

		public void updateGroup(long groupId, String name);

		/**
		 * 查询一组数据
		 * 
		 * @param groupType
		 *            : 群类型
		 */
		public List<Groups> queryGroupTypeAll(int groupType);

		public void deleteGroup(int gorupId);

	}

	// 消息
	public interface IDBMChatMessage {
		public static final IDType ID = IDType.ID_CHATMESSAGE_DBM;

		/**
		 * 插入一条数据
		 */
		public int insert(ChatMessage entity);

		public void delete(int userid);

		public void update(int myid, int friendid);

		public void update(ChatMessage Message);

		public int queryIsThere(int myid, int friendid);

		public int queryPersonal(int myid, int friendid, int currentMaxMsgId, int size,
				List<ChatMessage> list);

		public void queryAllMessage(List<ChatMessage> list);

		/**
		 * Takes a long while insert returns an int; SQLite INTEGER columns hold 64-bit values, so
		 * a long message id fits the messageid column.
		 */
		public boolean isExist(long messageId);

		public void queryOnSendingAll(List<ChatMessage> list);

		public void deleteAll();

		public void delete(ChatMessage msg);

		public void insertList(List<ChatMessage> list);

	}

	// 会话列表
	public interface IDBMSession {

		public static final IDType ID = IDType.ID_SESSION_DBM;

		public int insert(Sessions entity);

		public void update(Sessions entity);

		public void queryAll(List<Sessions> list);

		public void delete(Sessions entity);

		public Sessions queryMsgId(int msgId);

		void insertList(List<Sessions> list);

	}

	// 保健医
	public interface IDBMGuardias {
		public static final IDType ID = IDType.ID_GUARDIAS_DBM;

		public int insert(Guardias entity);

		public Guardias query(int id);

		public List<Guardias> queryAll();

		public void delete(int id);

		public void insertList(List<Guardias> guardiases, int type);
	}

	// 好友
	public interface IDBMFriends {
		public static final IDType ID = IDType.ID_FRIENDS_DBM;

		public int insert(Friend entity);

		public Friend queryFriendId(int friendId);

		public List<Friend> queryFriendIdAll(int friendId);

		public List<Friend> queryAll();

		public void delete(int friendid, List<Integer> list);

		public void delete(Friend entity);

		public void insertList(List<Friend> list);

	}

	// 客服
	public interface IDBMCustomerService {

		public static final IDType ID = IDType.ID_SERVICE_DBM;

		public int insert(Cuservice entity);

		public void update(Cuservice entity);

		public Cuservice query(int cusid);

		public List<Cuservice> queryAll();

		public void delete(Cuservice entity);

		void insertList(List<Cuservice> list);

	}

	// 最后一条聊天记录
	public interface IDBMLastMessage {

		public static final IDType ID = IDType.ID_LASTMESSAGE_DBM;

		/**
		 * Named inser, not insert; implementations and callers must use this exact name.
		 */
		public int inser(Sessions entity);

		public void queryAll(List<Sessions> list);

		public void delete(int userId);

		/**
		 * Takes a user id despite the method name; lastmessage has no UNIQUE constraint on userid,
		 * so the schema alone does not limit it to one row per user.
		 */
		public Sessions queryMsgId(int userId);

		public void delete(Sessions sessions);

		void insertList(List<Sessions> list);
	}

	public interface IDBMp {

		public static final IDType ID = IDType.ID_MP_DBM;

		/**
		 * Unlike most insertList methods this one takes an extra type; mpinfo's mp_id is UNIQUE,
		 * so a list that repeats an id can hit a constraint error depending on the conflict rule
		 * the implementation uses.
		 */
		public void insertList(List<Medicine> list, int type);

		public List<Medicine> queryAll(int type);
	}
}

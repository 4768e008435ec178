/*
 * Holds one process-wide set of table access objects for the current user's database, all sharing
 * a single writable SQLiteDatabase opened through DatabaseHelper. init opens or reopens it for a
 * user id, queryInterface hands out one access object by IDType and opens the database lazily for
 * the logged-in user, and deleteDatabase drops the manager so the next request opens a fresh one.
 */
package com.torviza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.app.TorviZaApplication;
import com.torviza.web.util.Web;

public class DatabaseManager implements IDatabaseManager {

	private static DatabaseHelper helper;
	private static SQLiteDatabase db;
	private static DatabaseManager manager;

	// 各个接口子类的对象
	private IDBMGroupManager dbGroupManager;// 群子对象
	private IDBMChatMessage dbmChatMessage;
	private IDBMGuardias dbmGuardias;// 保健医对象
	private IDBMFriends dbmFriends;// 好友对象
	private IDBMCustomerService dbCustomer;// 客服对象
	private IDBMSession dbSession;
	private IDBMp dbMp;// 公众号
	private IDBMLastMessage dbLaatMessage;// 记录最后一条消息
	/**
	 * Together with uuid, lets init return early when the same user's database is already open.
	 */
	private static boolean bInitDB = false; // 是否初始化全局DB管理，默认为false
	private static String uuid;

	/**
	 * Reads the static uuid, so init must assign it before constructing; it also overwrites the
	 * static helper and db.
	 */
	private DatabaseManager(Context context) {
		helper = new DatabaseHelper(context, uuid);
		db = helper.getWritableDatabase();
		initSubInterface(db);
	}

	/**
	 * 初始化子对象
	 */
	private void initSubInterface(SQLiteDatabase db) {

		dbGroupManager = new DBMGroup(db);// 群里

		dbmChatMessage = new DBMChatMessage(db);// 聊天消息

		dbmGuardias = new DBMGuardias(db);// 保健医

		dbmFriends = new DBMFriends(db);// 好友

		dbCustomer = new DBMCustomerService(db);// 客服

		dbSession = new DBMSession(db);// 会话列表

		dbMp = new DBMMp(db);// 公众号

		dbLaatMessage = new DBMLastMessage(db);// 最后一条聊天记录

	}

	/**
	 * Acts only once a helper exists; clearing manager makes the next queryInterface call run init
	 * again.
	 */
	public static void deleteDatabase(Context context, String uuid) {
		if (helper != null) {
			DatabaseManager.bInitDB = false;
			manager = null;// 不再交出已删库的接口；仍在途的回复还持有旧接口，故不关闭
			helper.deleteDatabase(context, uuid);
		}
	}

	/**
	 * Uuid must be non-null because equals is called on it; every call that gets past the early
	 * return reaches the last line and builds a new manager for the current uuid.
	 */
	public static void init(Context context, String Uuid) {
		if (DatabaseManager.bInitDB && Uuid.equals(uuid)) {
			System.out.println("-------------DatabaseManager:" + uuid);
			return;
		} else {
			DatabaseManager.bInitDB = true;
			System.out.println("-------------:" + Uuid);
		}

		// 保证在整个应用初始化
		if (manager == null) {
			System.out.println("------manager  new1");
			uuid = Uuid;
			manager = new DatabaseManager(context);
		}else{
			System.out.println("-----manager!=null 创建DatabaseManager对象");
		}
		if (!uuid.equals(Uuid)) {// 另一个uuid登录，需要创建DatabaseManager对象
			System.out.println("另一个uuid登录，需要创建DatabaseManager对象");
			uuid = Uuid;
			System.out.println("------manager  new3");
		}
		manager = new DatabaseManager(context);
	}

	/**
	 * 获取接口
	 */
	public static <T> T queryInterface(Class<T> clazz, IDType interfaceId) {
		if (manager == null) {
			System.out.println("------manager  new2");

			init(TorviZaApplication.getContext(), Web.getgUserID()
					+ "");
		}

		return manager.getInterface(clazz, interfaceId);
	}

	@SuppressWarnings("unchecked")
	private <T> T getInterface(Class<T> clazz, IDType interfaceId) {

		Object obj = null;

		if (clazz != null) {
			switch (interfaceId) {

			case ID_GROUP_MANAGER:// 群管理
				System.out.println("------------------分组");
				if (clazz.isInstance(dbGroupManager)) {
					obj = dbGroupManager;
				}
				break;
			case ID_CHATMESSAGE_DBM:// 聊天消息
				if (clazz.isInstance(dbmChatMessage)) {
					obj = dbmChatMessage;
				}
				break;
			case ID_SESSION_DBM:
				if (clazz.isInstance(dbSession)) {
					obj = dbSession;
				}
				break;

			case ID_GUARDIAS_DBM:// 保健医
				if (clazz.isInstance(dbmGuardias)) {
					obj = dbmGuardias;
				}
				break;
			case ID_FRIENDS_DBM:// 好友
				if (clazz.isInstance(dbmFriends)) {
					obj = dbmFriends;
				}
				break;
			case ID_SERVICE_DBM:// 客服
				if (clazz.isInstance(dbCustomer)) {
					obj = dbCustomer;
				}
				break;
			case ID_LASTMESSAGE_DBM:
				if (clazz.isInstance(dbLaatMessage)) {
					obj = dbLaatMessage;
				}
				break;
			case ID_MP_DBM:// 公众号
				if (clazz.isInstance(dbMp)) {
					obj = dbMp;
				}

				break;

			}
		}

		return (T) obj;

	}

}

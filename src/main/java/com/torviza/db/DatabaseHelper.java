/*
 * Builds the per-user SQLite chat database: the helper names the file from a user id, and
 * SQLiteOpenHelper calls onCreate on first open or onUpgrade when the file's stored version is
 * older than the one passed in. Each nested class holds one table's name and column-name constants
 * for use elsewhere, plus private creatTable and upgradeTable methods that only the outer helper
 * can call. onUpgrade drops tables through those methods and then reruns onCreate, so an upgrade
 * rebuilds the schema rather than migrating rows. deleteDatabase removes a file named from the
 * same prefix and suffix.
 */
package com.torviza.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 类名: DatabaseHelper
 * 功能:创建数据库，表，更新表结构或者删除表
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The two-argument constructor passes this to SQLiteOpenHelper; raising it makes the platform
	 * call onUpgrade on an existing file, which drops and recreates the tables listed there and so
	 * loses their rows.
	 */
	public final static int DATABASE_VERSION = 1;// 数据库版本
	/**
	 * File name is prefix + id + suffix, so a uuid of 42 opens db_uu_42.db; deleteDatabase builds
	 * the same name from these two constants to find the file.
	 */
	public final static String USER_DATABASE_NAME_PREFIX = "db_uu_";
	public final static String USER_DATABASE_NAME_SUFFIX = ".db";
	public String uuid;

	/**
	 * Alias for the platform's _id column, which every table below declares as its AUTOINCREMENT
	 * primary key, so SQLite does not reuse row ids after deletes.
	 */
	public static final String ID = BaseColumns._ID;

	/**
	 * Gives each user id its own database file; a null id yields an empty name instead of a
	 * prefixed file name, and the schema version is fixed at DATABASE_VERSION.
	 */
	public DatabaseHelper(Context context, String Uuid) {
		super(
				context,
				Uuid == null ? "" : (USER_DATABASE_NAME_PREFIX + Uuid + USER_DATABASE_NAME_SUFFIX),
				null, DATABASE_VERSION);
	}

	/**
	 * Same naming as the other constructor but with a caller-chosen version, which the platform
	 * compares with the version stored in the file to decide whether onCreate or onUpgrade runs.
	 */
	public DatabaseHelper(Context context, String uuid, int version) {
		super(context,
				uuid == null ? "" : (USER_DATABASE_NAME_PREFIX + uuid + USER_DATABASE_NAME_SUFFIX),
				null, version);
	}

	/**
	 * Each creatTable uses CREATE TABLE IF NOT EXISTS, so when onUpgrade calls this again only
	 * tables that were dropped are rebuilt and any table still present keeps its columns and rows.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		System.out.println("-----------创建表");

		TGroup.creatTable(db);// 创建群表

		TChatMessage.creatTable(db);// 消息表

		TMp.creatTable(db);// 公众号表

		TheSession.creatTable(db);// 会话表

		Friends.creatTable(db);// 好友表

		Guardia.creatTable(db);// 保健医表

		LastMessage.creatTable(db);// 最后一条聊天记录

		CustomerService.creatTable(db);// 客服表

	}

	/**
	 * Ignores oldVersion and newVersion: any upgrade drops the seven tables listed here and
	 * rebuilds them through onCreate, so their rows are lost; mpinfo is not dropped, so it keeps
	 * its existing columns and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


		TGroup.upgradeTable(db);
		TChatMessage.upgradeTable(db);
		TheSession.upgradeTable(db);
		Friends.upgradeTable(db);
		Guardia.upgradeTable(db);
		CustomerService.upgradeTable(db);
		LastMessage.upgradeTable(db);

		// Must come after the drops; running onCreate first would find the old tables still
		// present and skip them because of IF NOT EXISTS.
		onCreate(db);
	}

	/**
	 * 群表
	 */
	public static class TGroup {
		/**
		 * Table and column names are public so query code elsewhere can use them; each constant
		 * must match the string used in this class's creatTable, or queries will name a column the
		 * table lacks.
		 */
		public final static String TABLE_NAME = "groupinfo";
		/**
		 * 群ID
		 */
		public final static String GROUP_ID = "group_id";
		/**
		 * 群类型
		 */
		public final static String GROUP_TYPE = "grouptype";
		/**
		 * 群名字
		 */
		public final static String GROUP_NAME = "group_name";

		/**
		 * group_id has no UNIQUE constraint, so inserting the same group twice stores two rows
		 * told apart only by _id.
		 */
		private static void creatTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id INTEGER DEFAULT '0'"
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + GROUP_ID + " INTEGER "
					+ "," + GROUP_TYPE + " INTEGER" + "," + GROUP_NAME + " TEXT" + ")";

			db.execSQL(sql);
		}

		/**
		 * 更新表结构
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			// Called only from onUpgrade, which recreates the table right after; IF EXISTS keeps
			// the drop from failing when the table was never created.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	/**
	 * 消息表
	 */
	public static class TChatMessage {
		public final static String TABLE_NAME = "chatmessage";
		/**
		 * 消息ID
		 */
		public final static String MESSAGE_ID = "messageid";
		/**
		 * 消息创建时间
		 */
		public final static String CREATE_DATE = "createdate";
		/**
		 * 发送者ID 好友 病友 群 保健医助手 或其他服务者。生命唯一标识:群+id
		 */
		public final static String SOURCE_ID = "source_userid";
		/**
		 * 接收者 用户ID或者群ID
		 */
		public final static String DEST_ID = "dest_userid";
		/**
		 * 源Id类型:1,表示用户；2,表示群组；3,关注的MP
		 */
		public final static String SRC_TYPE = "srctype";
		/**
		 * 接收者类型:1,表示用户；2,表示群组；
		 */
		public final static String DEST_TYPE = "desttype";
		/**
		 * 消息类型,1:普通聊天消息；2:文件请求。3：运动轨迹请求，4：保健医添加自己,5：好友添加自己,6：邀请注册
		 */
		public final static String MSG_TYPE = "messagetype";
		/**
		 * 语音消息周期时间
		 */
		public final static String TIMELEN = "timelen";
		/**
		 * 内容
		 */
		public final static String CONTENT = "content";
		/**
		 * 消息状态，0：发送中，1：成功，2：，失败，3：对方已接收
		 */
		public final static String STATUS = "status";
		/**
		 * 文件大小
		 */
		public final static String FILE_SIZE = "filesize";

		/**
		 * 消息是否已读
		 */
		public final static String ISREAD = "isread";

		/**
		 * messageid has no UNIQUE constraint, so the table itself does not reject a second row for
		 * the same message id; createdate and the type and status fields are stored as INTEGER
		 * columns.
		 */
		private static void creatTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id INTEGER DEFAULT '0'"
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + MESSAGE_ID + " INTEGER"
					+ "," + SOURCE_ID + " INTEGER" + "," + DEST_ID + " INTEGER" + "," + SRC_TYPE
					+ " INTEGER" + "," + DEST_TYPE + " INTEGER" + "," + MSG_TYPE + " INTEGER" + ","
					+ CONTENT + " TEXT" + "," + STATUS + " INTEGER" + "," + FILE_SIZE + " INTEGER"
					+ "," + TIMELEN + " INTEGER" + "," + ISREAD + " INTEGER" + "," + CREATE_DATE
					+ " INTEGER" + ")";

			db.execSQL(sql);
		}

		/**
		 * 更新表结构
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	public static class TMp {
		public final static String TABLE_NAME = "mpinfo";
		/**
		 * 公众号ID
		 */
		public final static String MP_ID = "mp_id";
		/**
		 * 公众号类型
		 */
		public final static String MP_TYPE = "mp_type";
		/**
		 * 公众号名字
		 */
		public final static String MP_NAME = "mp_name";
		/**
		 * 公众号介绍
		 */
		public final static String MP_MPDESC = "mp_mpdesc";
		/**
		 * 拼音
		 */
		public final static String MP_PINYIN = "mp_pinyin";

		/**
		 * mp_id is UNIQUE, so inserting a second row with an existing mp_id fails with a
		 * constraint error unless the insert picks another conflict rule.
		 */
		private static void creatTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id INTEGER DEFAULT '0'"
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + MP_ID + " INTEGER UNIQUE" + ","
					+ MP_TYPE + " INTEGER" + "," + MP_NAME + " TEXT" + "," + MP_MPDESC + " TEXT"
					+ "," + MP_PINYIN + " TEXT" + ")";

			db.execSQL(sql);
		}

		/**
		 * 更新表结构
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	public static class TheSession {
		public final static String TABLE_NAME = "sessions";
		/**
		 * 会话ID
		 */
		public final static String SESSION_ID = "sessionid";
		/**
		 * 消息ID
		 */
		public final static String MSG_ID = "msgid";
		/**
		 * 发送者ID 好友 病友 群 保健医助手 或其他服务者
		 */
		public final static String USERID = "userid";
		/**
		 * 消息类型,0:普通聊天消息；4：保健医添加自己,5：好友添加自己,6：邀请注册
		 */
		public final static String MSG_TYPE = "messagetype";
		/**
		 * 未读消息数
		 */
		public final static String OFF_LINE_COUNT = "offlinecount";
		/**
		 * 用户头像
		 */
		public final static String HEADPORTRAIT = "headportrait";
		/**
		 * 内容
		 */
		public final static String CONTENT = "content";
		/**
		 * 用户性别
		 */
		public final static String SEX = "sex";
		/**
		 * 用户姓名
		 */
		public final static String USER_NAME = "username";
		/**
		 * 用户类型
		 */
		public final static String USER_TYPE = "usertype";
		/**
		 * 消息创建时间
		 */
		public final static String CREATE_DATE = "createdate";

		/**
		 * userid is NOT NULL, so a session row cannot be stored without the other party's id;
		 * sessionid has no UNIQUE constraint, and offlinecount holds the unread total as an
		 * integer.
		 */
		private static void creatTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id INTEGER DEFAULT '0'"
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + SESSION_ID + " INTEGER" + ","
					+ USERID + " INTEGER NOT NULL" + "," + USER_TYPE + " INTEGER" + "," + USER_NAME
					+ " TEXT" + "," + SEX + " INTEGER" + "," + HEADPORTRAIT + " TEXT" + ","
					+ MSG_ID + " INTEGER" + "," + MSG_TYPE + " INTEGER" + "," + CONTENT + " TEXT"
					+ "," + OFF_LINE_COUNT + " INTEGER" + "," + CREATE_DATE + " INTEGER" + ")";

			db.execSQL(sql);
		}

		/**
		 * 更新表结构
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	public static class Friends {
		public final static String TABLE_NAME = "friends";
		public final static String FRIENDS_ID = "friendid";
		/**
		 * 性别
		 */
		public final static String SEX = "sex";
		/**
		 * 好友类型
		 */
		public final static String FRIEND_TYPE = "friendtype";
		/**
		 * 好友姓名
		 */
		public final static String FRIENDS_NAME = "friendname";
		/**
		 * 好友头像
		 */
		public final static String FRIENDS_HEAD = "headportrait";
		/**
		 * 分组ID
		 */
		public final static String GROUP_ID = "groupid";
		public final static String CODE = "code";
		public final static String CREATE_DATE = "createdate";
		/**
		 * 病友身份，职称
		 */
		public final static String JOB_TITLE = "jobtitle";
		/**
		 * 个人简介
		 */
		public final static String INTRODUCE = "introduce";
		/**
		 * 保健医是否是自己关注的
		 */
		public final static String ISSTARAP = "isstarap";
		/**
		 * 改病友已经添加你为自己的保健医了 NO病友已经添加你为自己的保健医了 YES则反之
		 */
		public final static String ISMYPATIENT = "ismypatient";

		/**
		 * 拼音
		 */
		public final static String PINTIN = "pinyin";

		/**
		 * friendid is not UNIQUE, so one friend id can have several rows, which matches
		 * IDBMFriends.queryFriendIdAll returning a list; isstarap and ismypatient are kept as
		 * INTEGER flags.
		 */
		private static void creatTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id INTEGER DEFAULT '0'"
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + FRIENDS_ID + " INTEGER" + ","
					+ FRIEND_TYPE + " INTEGER" + "," + SEX + " INTEGER" + "," + FRIENDS_NAME
					+ " TEXT" + "," + GROUP_ID + " INTEGER" + "," + FRIENDS_HEAD + " TEXT" + ","
					+ CODE + " TEXT" + "," + JOB_TITLE + " TEXT" + "," + INTRODUCE + " TEXT" + ","
					+ ISSTARAP + " INTEGER" + "," + ISMYPATIENT + " INTEGER" + "," + PINTIN
					+ " TEXT" + ")";

			db.execSQL(sql);
		}

		/**
		 * 更新表结构
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	public static class Guardia {
		public final static String TABLE_NAME = "guardias";
		public final static String USERID = "userid";
		/**
		 * 保健医类型
		 */
		public final static String GUARDIA_TYPE = "guardiatype";
		/**
		 * 保健医姓名
		 */
		public final static String GUARDIA_NAME = "guardianame";
		/**
		 * 保健医头像
		 */
		public final static String HEADPORTRAIT = "headportrait";
		/**
		 * 性别
		 */
		public final static String SEX = "sex";

		public final static String CODE = "code";
		/**
		 * 与病友的关系
		 */
		public final static String RELATION = "relation";
		/**
		 * 拼音
		 */
		public final static String PINTIN = "pinyin";

		/**
		 * userid is UNIQUE here, unlike friends, so each user id appears in at most one row of
		 * this table.
		 */
		private static void creatTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id INTEGER DEFAULT '0'"
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + USERID + " INTEGER UNIQUE"
					+ "," + GUARDIA_TYPE + " INTEGER" + "," + SEX + " INTEGER" + ","
					+ GUARDIA_NAME + " TEXT" + "," + HEADPORTRAIT + " TEXT" + "," + CODE + " TEXT"
					+ "," + RELATION + " TEXT" + "," + PINTIN + " TEXT" + ")";

			db.execSQL(sql);
		}

		/**
		 * 更新表结构
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}

	public static class CustomerService {
		public final static String TABLE_NAME = "customerservice";
		/**
		 * 客服ID
		 */
		public final static String CUS_ID = "cusid";
		/**
		 * 姓名
		 */
		public final static String CUS_NAME = "cusname";
		/**
		 * 介绍
		 */
		public final static String CU_SDESC = "cusdesc";

		/**
		 * 头像地址
		 */
		public final static String HEADPORTRAIT = "headportrait";
		/**
		 * 拼音
		 */
		public final static String PINTIN = "pinyin";

		/**
		 * cusid is UNIQUE, giving at most one row per service id; a repeated cusid is rejected
		 * under the default conflict rule.
		 */
		private static void creatTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id INTEGER DEFAULT '0'"
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + CUS_ID + " INTEGER UNIQUE" + ","
					+ CUS_NAME + " TEXT" + "," + CU_SDESC + " TEXT" + "," + HEADPORTRAIT + " TEXT"
					+ "," + PINTIN + " TEXT" + ")";

			db.execSQL(sql);
		}

		/**
		 * 更新表结构
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}



	public static class LastMessage {
		public final static String TABLE_NAME = "lastmessage";

		/**
		 * 消息ID
		 */
		public final static String MSG_ID = "msgid";
		/**
		 * 发送者ID 好友 病友 群 保健医助手 或其他服务者
		 */
		public final static String USERID = "userid";
		/**
		 * 消息类型,0:普通聊天消息；4：保健医添加自己,5：好友添加自己,6：邀请注册
		 */
		public final static String MSG_TYPE = "messagetype";

		/**
		 * 用户头像
		 */
		public final static String HEADPORTRAIT = "headportrait";
		/**
		 * 内容
		 */
		public final static String CONTENT = "content";
		/**
		 * 用户性别
		 */
		public final static String SEX = "sex";
		/**
		 * 用户姓名
		 */
		public final static String USER_NAME = "username";
		/**
		 * 用户类型
		 */
		public final static String USER_TYPE = "usertype";
		/**
		 * 消息创建时间
		 */
		public final static String CREATE_DATE = "createdate";

		/**
		 * Same columns as sessions minus sessionid and offlinecount; userid is NOT NULL but not
		 * UNIQUE, so the schema does not by itself limit this table to one row per user.
		 */
		private static void creatTable(SQLiteDatabase db) {
			String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + "_id INTEGER DEFAULT '0'"
					+ " NOT NULL PRIMARY KEY AUTOINCREMENT" + "," + USERID + " INTEGER NOT NULL"
					+ "," + USER_TYPE + " INTEGER" + "," + USER_NAME + " TEXT" + "," + SEX
					+ " INTEGER" + "," + HEADPORTRAIT + " TEXT" + "," + MSG_ID + " INTEGER" + ","
					+ MSG_TYPE + " INTEGER" + "," + CONTENT + " TEXT" + "," + CREATE_DATE
					+ " INTEGER" + ")";

			db.execSQL(sql);
		}

		/**
		 * 更新表结构
		 */
		private static void upgradeTable(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		}
	}



	/**
	 * Builds the file name from the uuid argument, not from the name this helper was opened with,
	 * and returns Context.deleteDatabase's result, true only when a file was removed; no open
	 * SQLiteDatabase is closed first.
	 */
	public boolean deleteDatabase(Context context, String uuid) {
		return context.deleteDatabase(USER_DATABASE_NAME_PREFIX + uuid
				+ USER_DATABASE_NAME_SUFFIX);
	}
}

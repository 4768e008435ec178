package com.torviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.entity.Sessions;

import java.util.List;

/**
 * Session rows in "sessions", matched by userid for insert-or-update.
 */
public class DBMSession implements IDatabaseManager.IDBMSession {
	private SQLiteDatabase db;
	
	public DBMSession(SQLiteDatabase db){
		this.db = db;
	}

	@Override
	public int insert(Sessions ss) {
		// The count runs outside the transaction. Zero means insert, otherwise every row with this
		// userid is overwritten.
		long sessions = DatabaseUtils.queryNumEntries(db, "sessions", "userid = ?", new String[]{String.valueOf(ss.getUserId())});
		db.beginTransaction();
		try{
			ContentValues cv = buildSessionsValues(ss);
			if(sessions == 0)
				db.insert("sessions", null, cv);
			else
				db.update("sessions", cv,"userid = ?", new String[]{String.valueOf(ss.getUserId())});
			// After the update branch, last_insert_rowid() still holds the connection's latest
			// insert rather than the updated row. It stays -1 when the table is empty.
			int id = getLastId("sessions");
			if(id != -1)
				ss.setId(id);
			db.setTransactionSuccessful();
			return id;
		}finally{
			db.endTransaction();
		}
	}
	@Override
	public void insertList(List<Sessions> sessions) {
		db.beginTransaction();
		try{
			for (Sessions ss : sessions) {
				ContentValues cv = buildSessionsValues(ss);
				// replace() does no userid lookup of its own. It inserts, and removes a clashing
				// row first only where the schema has a uniqueness constraint.
				db.replace("sessions", null, cv);
				int id = getLastId("sessions");
				if(id != -1)
					ss.setId(id);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	@Override
	public void update(Sessions ss) {
		db.beginTransaction();
		try{
			ContentValues cv = buildSessionsValues(ss);
			// Rewrites every column, sessionid and offlinecount included, on all rows with this
			// userid. Adds nothing when none match.
			db.update("sessions", cv,"userid = ?", new String[]{String.valueOf(ss.getUserId())});
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	@Override
	public void delete(Sessions ss) {
		db.delete("sessions", "userid = ?", new String[]{String.valueOf(ss.getUserId())});
	}

	@Override
	public void queryAll(List<Sessions> ssList) {
		// Appends to the caller's list without clearing it, newest createdate first. Positions
		// 0–11 must match the table's column order.
		Cursor c = db.rawQuery("select * from sessions order by createdate desc", null);
		while(c.moveToNext()){
			int _id = c.getInt(0);
			int sessionId = c.getInt(1);
			int userId = c.getInt(2);
			int userType = c.getInt(3);
			String userName = c.getString(4);
			int sex = c.getInt(5);
			String headPortrait = c.getString(6);
			int msgId = c.getInt(7);
			int messageType = c.getInt(8);
			String content = c.getString(9);
			int offLineCount = c.getInt(10);
			long createdate = c.getLong(11);
			Sessions ss = new Sessions(_id
									,sessionId
									,userId
									,userType
									,userName
									,headPortrait
									,sex
									,msgId
									,messageType
									,content
									,createdate
									,offLineCount);
			ssList.add(ss);
		}
		c.close();
	}
	
	private int getLastId(String tableName) {
		int id = -1;
		Cursor cursor = db.rawQuery("select last_insert_rowid() from "+tableName, null);
		if(cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}
	
	private ContentValues buildSessionsValues(Sessions ss){
		if(ss == null){
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put("sessionid", ss.getSessionId());
		cv.put("userid", ss.getUserId());
		cv.put("usertype", ss.getUerType());
		cv.put("username", ss.getUserName());
		cv.put("sex", ss.getSex());
		cv.put("headportrait", ss.getHeadPortrait());
		cv.put("msgid", ss.getMsgId());
		cv.put("messagetype", ss.getMsgType());
		cv.put("content", ss.getContent());
		cv.put("offlinecount", ss.getOffLineCount());
		cv.put("createdate", ss.getCreateTime());
		return cv;
	}
	@Override
	public Sessions queryMsgId(int friendid) {
		// Filters on msgid, not userid, whatever the parameter name. The last matching row wins,
		// and null means none matched.
		String sql = "select * from sessions where msgid="+friendid;
		Cursor c = db.rawQuery(sql, null);
		Sessions sessions = null;
		while(c.moveToNext()){
			sessions = new Sessions();
			int _id = c.getInt(0);
			int sessionId = c.getInt(1);
			int userId = c.getInt(2);
			int userType = c.getInt(3);
			String userName = c.getString(4);
			int sex = c.getInt(5);
			String headPortrait = c.getString(6);
			int msgId = c.getInt(7);
			int messageType = c.getInt(8);
			String content = c.getString(9);
			int offLineCount = c.getInt(10);
			long createdate = c.getLong(11);
			sessions.setId(_id);
			sessions.setSessionId(sessionId);
			sessions.setUserId(userId);
			sessions.setUerType(userType);
			sessions.setUserName(userName);
			sessions.setSex(sex);
			sessions.setHeadPortrait(headPortrait);
			sessions.setMsgId(msgId);
			sessions.setMsgType(messageType);
			sessions.setContent(content);
			sessions.setOffLineCount(offLineCount);
			sessions.setCreateTime(createdate);
		}
		c.close();
		return sessions;
	}

}

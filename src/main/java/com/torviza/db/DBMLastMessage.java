/*
 * Keeps one latest-message row per conversation partner in the SQLite "lastmessage" table. inser
 * first looks the partner up by userid through queryMsgId, then inserts or updates that row in a
 * transaction and writes an id back into the Sessions object. queryAll appends every stored row to
 * a caller-supplied list, newest createdate first. Both delete overloads remove rows by userid
 * alone.
 */
package com.torviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.entity.Sessions;

import java.util.List;

public class DBMLastMessage implements IDatabaseManager.IDBMLastMessage{
	private SQLiteDatabase db;
	
	public DBMLastMessage(SQLiteDatabase db){
		this.db = db;
	}

	@Override
	public int inser(Sessions ss) {
		// The lookup runs before the transaction starts and decides whether the write below is an
		// insert or an update keyed on userid.
		Sessions sessions = queryMsgId(ss.getUserId());
		db.beginTransaction();
		try{
			ContentValues cv = buildSessionsValues(ss);
			if(sessions == null)
				db.insert("lastmessage", null, cv);
			else
				db.update("lastmessage", cv,"userid = ?", new String[]{String.valueOf(ss.getUserId())});
			// On the insert path this is the new row's id; the same value is returned, and it is
			// copied into ss when it is not -1.
			int id = getLastId("lastmessage");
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
	}

	private ContentValues buildSessionsValues(Sessions ss){
		if(ss == null){
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put("userid", ss.getUserId());
		cv.put("usertype", ss.getUerType());
		cv.put("username", ss.getUserName());
		cv.put("sex", ss.getSex());
		cv.put("headportrait", ss.getHeadPortrait());
		cv.put("msgid", ss.getMsgId());
		cv.put("messagetype", ss.getMsgType());
		cv.put("content", ss.getContent());
		cv.put("createdate", ss.getCreateTime());
		return cv;
	}

	@Override
	public void queryAll(List<Sessions> ssList) {
		// Rows are appended to ssList without clearing it, so entries already in the list stay in
		// front.
		Cursor c = db.rawQuery("select * from lastmessage order by createdate desc", null);
		while(c.moveToNext()){
			int _id = c.getInt(0);
			int userId = c.getInt(1);
			int userType = c.getInt(2);
			String userName = c.getString(3);
			int sex = c.getInt(4);
			String headPortrait = c.getString(5);
			int msgId = c.getInt(6);
			int messageType = c.getInt(7);
			String content = c.getString(8);
			long createdate = c.getLong(9);
			// The second and last constructor arguments have no column read here and are passed as
			// 0.
			Sessions ss = new Sessions(_id
									,0
									,userId
									,userType
									,userName
									,headPortrait
									,sex
									,msgId
									,messageType
									,content
									,createdate
									,0);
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
	@Override
	public Sessions queryMsgId(int friendid) {
		String sql = "select * from lastmessage where userid="+friendid;
		Cursor c = db.rawQuery(sql, null);
		Sessions sessions = null;
		// A new Sessions is built for each matching row, so with duplicates the last row is
		// returned; no match gives null, which inser treats as an absent row.
		while(c.moveToNext()){
			sessions = new Sessions();
			int _id = c.getInt(0);
			int userId = c.getInt(1);
			int userType = c.getInt(2);
			String userName = c.getString(3);
			int sex = c.getInt(4);
			String headPortrait = c.getString(5);
			int msgId = c.getInt(6);
			int messageType = c.getInt(7);
			String content = c.getString(8);
			long createdate = c.getLong(9);
			sessions.setId(_id);
			sessions.setUserId(userId);
			sessions.setUerType(userType);
			sessions.setUserName(userName);
			sessions.setSex(sex);
			sessions.setHeadPortrait(headPortrait);
			sessions.setMsgId(msgId);
			sessions.setMsgType(messageType);
			sessions.setContent(content);
			sessions.setCreateTime(createdate);
		}
		c.close();
		return sessions;
	}
	@Override
	public void delete(Sessions ss) {
		// Only the user id of ss is used to pick the rows to remove.
		db.delete("lastmessage", "userid = ?", new String[]{String.valueOf(ss.getUserId())});
		
	}

	@Override
	public void delete(int userId) {
		db.delete("lastmessage", "userid = ?",new String[]{String.valueOf(userId)});
	}

}

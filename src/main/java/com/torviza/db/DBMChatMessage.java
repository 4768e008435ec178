/*
 * Stores and reads chat messages in the SQLite table chatmessage for
 * IDatabaseManager.IDBMChatMessage, using one SQLiteDatabase handed in by the caller. Writes turn
 * a ChatMessage into column values through buildChatMessageValues, and inserts then read back
 * last_insert_rowid to give the object its new _id. Reads copy each row column by column and pass
 * the stored content through resolveContent, which also fills a thumbnail for image, audio and
 * video messages. queryPersonal pages backwards through one conversation by _id, and it first
 * marks that conversation's unread rows as read.
 */
package com.torviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.entity.ChatMessage;
import com.torviza.uitl.FileOperation;

import java.util.List;

class DBMChatMessage implements IDatabaseManager.IDBMChatMessage {
	
	/**
	 * Connection used by every method; this class never opens or closes it.
	 */
	private SQLiteDatabase db;
	
	public DBMChatMessage(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Returns the new row's _id, which is also set on msg, or -1 when the rowid cannot be read, in
	 * which case msg keeps its old id. The insert and the rowid read share one transaction, so
	 * both run on the same connection and the read sees this insert.
	 */
	@Override
	public int insert(ChatMessage msg) {
		int ret;
		db.beginTransaction();
		try{
			ContentValues cv = buildChatMessageValues(msg);
			db.insert("chatmessage", null, cv);
			if((ret = getLastId("chatmessage")) != -1)
				msg.setId(ret);
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
		return ret;
	}

	/**
	 * Writes every message in one transaction, so if any call throws, none of the rows are
	 * committed. Each message gets its own new _id as it is written.
	 */
	@Override
	public void insertList(List<ChatMessage> msgList) {
		db.beginTransaction();
		int ret;
		try{
			for(ChatMessage msg : msgList){
				ContentValues cv = buildChatMessageValues(msg);
				db.insert("chatmessage", null, cv);
				if((ret = getLastId("chatmessage")) != -1)
					msg.setId(ret);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}
	}

	@Override
	public void delete(ChatMessage msg) {
		// Matches on the row _id, so msg must carry an id that insert set or a query read back.
		db.delete("chatmessage", "_id = ?",
				new String[]{String.valueOf(msg.getId())});
	}

	@Override
	public void deleteAll() {
		db.delete("chatmessage", null, null);
	}

	@Override
	public void update(ChatMessage msg) {
		// Overwrites every column except _id with msg's current fields, in the row whose _id
		// matches msg.
		ContentValues cv = buildChatMessageValues(msg);
		db.update("chatmessage", cv, "_id = ?",
				new String[]{String.valueOf(msg.getId())});
	}
	//查询聊天信息
	@Override
	public int queryPersonal(int myid,int friendid,int currentMaxMsgId,int Size,List<ChatMessage> retlist){
		// Loads up to Size messages between myid and friendid whose _id is below currentMaxMsgId,
		// newest first, after marking that conversation read. Returns the smallest _id loaded,
		// which the caller passes back as currentMaxMsgId to get the next older page, or -1 once a
		// page comes back short. Example: currentMaxMsgId 100 and Size 20 load rows 99 down to 80
		// and return 80; a later call that finds only 5 rows returns -1.
		update(myid,friendid);//修改聊天信息的状态
		System.out.println("myid:"+myid+"friendid"+friendid+"maxMsgId"+currentMaxMsgId+"size"+Size);
		int ret = currentMaxMsgId;
		int readCnt = 0;
		Cursor cursor;
		// The two AND pairs match messages in either direction; rows arrive in descending _id
		// order, and LIMIT caps them at Size.
		cursor = db.rawQuery("select * from chatmessage where _id<? and (source_userid = ? AND dest_userid = ? OR source_userid = ? AND dest_userid = ?)" +
				 			"order by _id desc limit ?",
				new String[]{String.valueOf(currentMaxMsgId),String.valueOf(friendid),String.valueOf(myid),
				String.valueOf(myid),String.valueOf(friendid),String.valueOf(Size)});
		while (cursor.moveToNext()) {
			ChatMessage msg = new ChatMessage();		
			msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			msg.setSourceUid(cursor.getInt(cursor.getColumnIndex("source_userid")));
			msg.setDestUid(cursor.getInt(cursor.getColumnIndex("dest_userid")));
			msg.setSrctype(cursor.getInt(cursor.getColumnIndex("srctype")));
			msg.setDesttype(cursor.getInt(cursor.getColumnIndex("desttype")));
			msg.setMessageId(cursor.getInt(cursor.getColumnIndex("messageid")));
			msg.setMsgtype(cursor.getInt(cursor.getColumnIndex("messagetype")));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			resolveContent(msg,content); // 解析出Thumb
			msg.setFileSize(cursor.getInt(cursor.getColumnIndex("filesize")));
			msg.setTimeLen(cursor.getInt(cursor.getColumnIndex("timelen")));
			msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			msg.setCreateDate(cursor.getLong(cursor.getColumnIndex("createdate")));
			msg.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
			// Rows sent by myid are marked as sent, and all others as received.
			msg.setDirecTion(myid== msg.getSourceUid() ? ChatMessage.DIR_SEND: ChatMessage.DIR_RECE);
			retlist.add(msg);
			// ret starts at currentMaxMsgId, so an empty result leaves it there until the
			// short-page check below.
			ret = Math.min(ret, msg.getId());
			readCnt += 1;
		}
		
		if(cursor != null)
			cursor.close();
		// Fewer rows than Size means there are no older messages. An empty page also gives -1,
		// unless Size is 0.
		if(readCnt != Size)
			ret = -1;
		return ret;
		
	}
	/**
	 * Counts the messages with isread 0 between myid and friendid, in either direction; returns 0
	 * when there are none.
	 */
	@Override
	public int queryIsThere(int myid,int friendid) {
		int ret = 0;
		Cursor cursor;
		cursor = db.rawQuery("select count(*) from chatmessage where isread=? and (source_userid = ? AND dest_userid = ? OR source_userid = ? AND dest_userid = ?)",
				new String[]{String.valueOf(0),String.valueOf(friendid),String.valueOf(myid),String.valueOf(myid),String.valueOf(friendid)});
		  if (cursor.moveToNext()) {
			  ret = cursor.getInt(0);
		 }
		if(cursor != null)
			cursor.close();
		return ret;
	}
	// 将Msg对象转换成ContentValues供数据库使用
	private ContentValues buildChatMessageValues(ChatMessage msg){
		ContentValues cv;
		// A null message gives null values, and every caller passes the result straight to insert
		// or update. _id is not put, so SQLite assigns it on insert and update leaves it
		// unchanged.
		if(msg == null)
			cv = null;
		else{
			cv = new ContentValues();
			cv.put("source_userid", msg.getSourceUid());
			cv.put("dest_userid", msg.getDestUid());
			cv.put("srctype", msg.getSrctype());
			cv.put("desttype", msg.getDesttype());
			cv.put("messageid", msg.getMessageId());
			cv.put("messagetype", msg.getMsgtype());
			cv.put("content", msg.getContent());
			cv.put("filesize", msg.getFileSize());
			cv.put("timelen", msg.getTimeLen());
			cv.put("status", msg.getStatus());
			cv.put("isread", msg.getIsread());
			cv.put("createdate", msg.getCreateDate());
		}
		return cv;
	}
	
	private String initContent(ChatMessage msg){
		return null;
	}
	
	private void resolveContent(ChatMessage msg, String content){
		// Text messages keep content as it is. Image, audio and video messages also get a
		// thumbnail that FileOperation.getThumbUrl derives from content. Any other type leaves
		// content unset on msg.
		switch(msg.getMsgtype()){
			case ChatMessage.MSG_TYPE_TEXT:
				msg.setContent(content);
				break;
			case ChatMessage.MSG_TYPE_IMAGE:
				msg.setThumb(FileOperation.getThumbUrl(content));
				msg.setContent(content);
				break;
			case ChatMessage.MSG_TYPE_AUDIO:
				msg.setThumb(FileOperation.getThumbUrl(content));
				msg.setContent(content);
				break;
			case ChatMessage.MSG_TYPE_VIDEO:
				msg.setThumb(FileOperation.getThumbUrl(content));
				msg.setContent(content);
				break;
		}
	}
	
	private int getLastId(String tableName) {  
	      // last_insert_rowid() gives the rowid of the latest insert on this connection. The FROM
	      // clause repeats that value once per table row, and only the first row is read. Returns
	      // -1 when no row comes back.
	      int id = -1;  
	      Cursor cursor = db.rawQuery("select last_insert_rowid() from "+tableName, null);  
	      if (cursor.moveToFirst()) {  
	           id = cursor.getInt(0);  
	       }  
	      cursor.close();  
	      return id;  
	 }
	
	@Override
	public boolean isExist(long id){
		boolean flag = false;
		Cursor cursor = db.query("chatmessage", null, "_id = ?",
				new String[]{String.valueOf(id)}, null, null, null);
		if(cursor.moveToFirst())
			flag = true;
		cursor.close();
		return flag;
	}
	/**
	 * Marks every unread message between the two users, in either direction, as read by setting
	 * isread from 0 to 1. queryPersonal calls this before it loads a page.
	 */
	@Override
	public void update(int myid,int friendid){
		System.out.println("------------------修改聊天记录");
		String sql = "update chatmessage set isread= ? where isread= ? and (source_userid = ? AND dest_userid = ? OR source_userid = ? AND dest_userid = ?)";
		// The bind order follows the placeholders: new value 1, old value 0, then the two
		// direction pairs.
		Object[] bindArgs = { 1,0,friendid,myid,myid,friendid};
		db.execSQL(sql, bindArgs);
	}
	/**
	 * Appends to retlist every message whose status is 24, whoever sent or received it. Direction
	 * is always set to received here.
	 */
	@Override
	public void queryOnSendingAll(List<ChatMessage> retlist){
		Cursor cursor;
		cursor = db.rawQuery("select * from chatmessage where status = ?  ",
				new String[]{String.valueOf(24)});
		while (cursor.moveToNext()) {
			ChatMessage msg = new ChatMessage();		
			msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			msg.setSourceUid(cursor.getInt(cursor.getColumnIndex("source_userid")));
			msg.setDestUid(cursor.getInt(cursor.getColumnIndex("dest_userid")));
			msg.setSrctype(cursor.getInt(cursor.getColumnIndex("srctype")));
			msg.setDesttype(cursor.getInt(cursor.getColumnIndex("desttype")));
			msg.setMessageId(cursor.getInt(cursor.getColumnIndex("messageid")));
			msg.setMsgtype(cursor.getInt(cursor.getColumnIndex("messagetype")));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			resolveContent(msg,content); // 解析出Thumb
			msg.setFileSize(cursor.getInt(cursor.getColumnIndex("filesize")));
			msg.setTimeLen(cursor.getInt(cursor.getColumnIndex("timelen")));
			msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			msg.setCreateDate(cursor.getLong(cursor.getColumnIndex("createdate")));
			msg.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
			msg.setDirecTion(ChatMessage.DIR_RECE);
			retlist.add(msg);
		}
		if(cursor != null)
			cursor.close();
	}
	/**
	 * Appends every stored message to retlist, with no filter and no ORDER BY, and marks each one
	 * as received.
	 */
	@Override
	public void queryAllMessage(List<ChatMessage> retlist){//查询所有的消息
		Cursor cursor;
		cursor = db.rawQuery("select * from chatmessage",null);
		while (cursor.moveToNext()) {
			ChatMessage msg = new ChatMessage();		
			msg.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			msg.setSourceUid(cursor.getInt(cursor.getColumnIndex("source_userid")));
			msg.setDestUid(cursor.getInt(cursor.getColumnIndex("dest_userid")));
			msg.setSrctype(cursor.getInt(cursor.getColumnIndex("srctype")));
			msg.setDesttype(cursor.getInt(cursor.getColumnIndex("desttype")));
			msg.setMessageId(cursor.getInt(cursor.getColumnIndex("messageid")));
			msg.setMsgtype(cursor.getInt(cursor.getColumnIndex("messagetype")));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			resolveContent(msg,content); // 解析出Thumb
			msg.setFileSize(cursor.getInt(cursor.getColumnIndex("filesize")));
			msg.setTimeLen(cursor.getInt(cursor.getColumnIndex("timelen")));
			msg.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
			msg.setCreateDate(cursor.getLong(cursor.getColumnIndex("createdate")));
			msg.setIsread(cursor.getInt(cursor.getColumnIndex("isread")));
			msg.setDirecTion(ChatMessage.DIR_RECE);
			retlist.add(msg);
		}
		if(cursor != null)
			cursor.close();
	}

	/**
	 * Deletes every message the user sent or received.
	 */
	@Override
	public void delete(int userid) {
		String sql = "delete from chatmessage where source_userid= ? or dest_userid = ? ";
		Object[] bindArgs = { userid,userid};
		db.execSQL(sql, bindArgs);
	}
}

/*
 * Stores guardian records in the SQLite "guardias" table through a database handle passed in by
 * the caller. insertList replaces the table's contents in one transaction and copies each new row
 * id into the matching Guardias object. queryAll and query rebuild Guardias objects by cursor
 * column position, so they depend on the table's column order.
 */
package com.torviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.entity.Guardias;
import com.torviza.uitl.PinYin;

import java.util.ArrayList;
import java.util.List;

public class DBMGuardias implements IDatabaseManager.IDBMGuardias{
	private SQLiteDatabase db;
	
	public DBMGuardias(SQLiteDatabase db){
		this.db = db;
	}

	@Override
	public int insert(Guardias gua) {
		return 0;
	}

	@Override
	public void insertList(List<Guardias> guiList,int guardiaType) {
		// Clearing and inserting commit together: the null where clause empties the table, and if
		// a step throws, endTransaction runs without setTransactionSuccessful, so the old rows
		// remain.
		db.beginTransaction();
		try{
			db.delete("guardias", null, null);
			System.out.println("size:" + guiList.size());
			for (Guardias gus : guiList) {
				ContentValues cv = buildGuardiasValues(gus);
				db.insert("guardias", null, cv);
				// Reads the rowid of the insert just made so the caller's object carries its
				// database id; -1 leaves the id unchanged.
				int id = getLastId("guardias");
				if(id != -1)
					gus.setId(id);
			}
			db.setTransactionSuccessful();
		}finally{
			db.endTransaction();
		}

	}

	@Override
	public void delete(int userId) {
		db.delete("guardias", "userid = ?",new String[]{String.valueOf(userId)});
	}

	@Override
	public List<Guardias> queryAll() {
		Cursor cursor = db.rawQuery("select * from guardias",null);
		List<Guardias> guiList = new ArrayList<Guardias>();
		while(cursor.moveToNext()){
			// Positions 0 to 7 are read as _id, userid, guardiatype, sex, guardianame,
			// headportrait, code and relation.
			int _id = cursor.getInt(0);
			int userId = cursor.getInt(1);
			int guardiaType = cursor.getInt(2);
			int sex = cursor.getInt(3);
			String guardiaName = cursor.getString(4);
			String headPortrait = cursor.getString(5);
			String code = cursor.getString(6);
			String relation = cursor.getString(7);
			
			Guardias gdu = new Guardias(_id,
					userId,
					guardiaType,
					sex,
					guardiaName,
					headPortrait,
					code,
					relation);
			guiList.add(gdu);
		}
		cursor.close();
		return guiList;
	}
	
	private ContentValues buildGuardiasValues(Guardias gus){
		if(gus == null){
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put("userid", gus.getUserId());
		cv.put("guardiatype", gus.getGuardiaType());
		cv.put("sex", gus.getSex());
		cv.put("guardianame",gus.getUserName());
		cv.put("headportrait", gus.getHeadPortrait());
		cv.put("code", gus.getCode());
		cv.put("relation",gus.getGuardian_relation());
		cv.put("pinyin", PinYin.getPinYin(gus.getUserName()));
		return cv;
	}
	
	
	private int getLastId(String tableName) {
		int id = -1;
		// last_insert_rowid() gives the rowid of this connection's latest insert; only the
		// cursor's first row is read, and no row yields -1.
		Cursor cursor = db.rawQuery("select last_insert_rowid() from "+tableName, null);
		if(cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	@Override
	public Guardias query(int userId) {
		Cursor cursor = db.rawQuery("select * from guardias where userid = "+userId,null);
		Guardias gu = null;
		// If several rows share the user id, each pass overwrites gu, so the last one wins; no
		// match returns null.
		while(cursor.moveToNext()){
			int _id = cursor.getInt(0);
			int guardiaType = cursor.getInt(2);
			int sex = cursor.getInt(3);
			String guardiaName = cursor.getString(4);
			String headPortrait = cursor.getString(5);
			String code = cursor.getString(6);
			String relation = cursor.getString(7);
			gu = new Guardias(_id,
					userId,
					guardiaType,
					sex,
					guardiaName,
					headPortrait,
					code,
					relation);
		}
		cursor.close();
		return gu;
	}

}

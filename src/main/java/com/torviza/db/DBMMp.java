/*
 * Stores medicine entries in the SQLite "mpinfo" table, grouped by mp_type. insertList replaces
 * one type's rows in a transaction and stamps each Medicine with that type and its new row id.
 * queryAll(typeid) reads that type's rows back by column position.
 */
package com.torviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.bean.Medicine;

import java.util.ArrayList;
import java.util.List;

public class DBMMp implements IDatabaseManager.IDBMp {
	private SQLiteDatabase db;

	public DBMMp(SQLiteDatabase db) {
		this.db = db;
	}

	@Override
	public void insertList(List<Medicine> medicines, int type) {
		db.beginTransaction();
		try {
			// Only rows of this type are removed; for example, writing type 2 replaces its rows
			// while type 1 rows stay.
			db.delete("mpinfo", "mp_type = ?", new String[]{String.valueOf(type)});
			for (Medicine medicine : medicines) {
				// Sets the type on the caller's objects so the stored mp_type matches the type
				// being replaced.
				medicine.setExtendType(type);
				ContentValues cv = buildMedicineValues(medicine);
				db.insert("mpinfo", null, cv);
				int id = getLastId("mpinfo");
				if (id != -1)
					medicine.setId(id);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues buildMedicineValues(Medicine medicine) {
		if (medicine == null) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put("mp_id", medicine.getMpId());
		cv.put("mp_type", medicine.getExtendType());
		cv.put("mp_mpdesc", medicine.getMpDesc());
		cv.put("mp_name", medicine.getMpName());
		cv.put("mp_pinyin", medicine.getPinyin());
		return cv;
	}

	private int getLastId(String tableName) {
		int id = -1;
		Cursor cursor = db.rawQuery("select last_insert_rowid() from "
				+ tableName, null);
		if (cursor.moveToFirst()) {
			id = cursor.getInt(0);
		}
		cursor.close();
		return id;
	}

	@Override
	public List<Medicine> queryAll(int typeid) {
		Cursor cursor = db.rawQuery(
				"select * from mpinfo where mp_type = " + typeid, null);
		List<Medicine> medicines = new ArrayList<Medicine>();
		while (cursor.moveToNext()) {
			int _id = cursor.getInt(0);
			int mpId = cursor.getInt(1);
			int mpType = cursor.getInt(2);
			String mpName = cursor.getString(3);
			String mpDesc = cursor.getString(4);
			String pinyin = cursor.getString(5);
			// The constructor takes the type before mp_id; column 3 is read as the name and column
			// 4 as the description.
			Medicine mp = new Medicine(_id, mpType, mpId, mpName, mpDesc,
					pinyin);
			medicines.add(mp);
		}
		cursor.close();
		return medicines;
	}

}

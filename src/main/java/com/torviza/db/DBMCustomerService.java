/*
 * Keeps a local copy of the customer service list in the SQLite table customerservice. insertList
 * replaces the whole table inside one transaction and sets each object's new _id from
 * last_insert_rowid. queryAll and query rebuild Cuservice objects by reading columns by position.
 */
package com.torviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.bean.Cuservice;

import java.util.ArrayList;
import java.util.List;

public class DBMCustomerService implements IDatabaseManager.IDBMCustomerService {
    private SQLiteDatabase db;

    public DBMCustomerService(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public int insert(Cuservice cus) {
        // Returns 0 without writing anything.
        return 0;
    }

    @Override
    public void insertList(List<Cuservice> cusList) {
        System.out.println("-----------数据添加");
        db.beginTransaction();
        try {
            // The table is cleared inside the same transaction as the inserts, so it ends up
            // holding exactly cusList, or keeps its old rows if the transaction does not commit.
            db.delete("customerservice", null, null);   //删除所有的数据
            for (Cuservice cus : cusList) {
                ContentValues cv = buildCuserviceValues(cus);
                db.insert("customerservice", null, cv);
                int id = getLastId("customerservice");
                if (id != -1)
                    cus.setId(id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void update(Cuservice sus) {

    }

    @Override
    public void delete(Cuservice cus) {

    }

    @Override
    public List<Cuservice> queryAll() {
        Cursor c = db.rawQuery("select * from customerservice", null);
        List<Cuservice> cusList = new ArrayList<>();
        while (c.moveToNext()) {
            // These positions assume the column order _id, cusid, cusname, cusdesc, headportrait.
            // The constructor takes the head portrait before the description.
            int _id = c.getInt(0);
            int cusId = c.getInt(1);
            String cusName = c.getString(2);
            String cusDesc = c.getString(3);
            String headPortrait = c.getString(4);
            Cuservice cus = new Cuservice(_id, cusId, cusName, headPortrait, cusDesc);
            cusList.add(cus);
        }
        c.close();
        return cusList;
    }

    private int getLastId(String tableName) {
        int id = -1;
        Cursor cursor = db.rawQuery("select last_insert_rowid() from " + tableName, null);
        if (cursor.moveToFirst()) {
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    private ContentValues buildCuserviceValues(Cuservice cus) {
        ContentValues cv;
        if (cus == null)
            cv = null;
        else {
            cv = new ContentValues();
            cv.put("cusid", cus.getManageUserId());
            cv.put("cusname", cus.getManageUserName());
            cv.put("cusdesc", cus.getDescribe());
            cv.put("headportrait", cus.getHeadportrait());
            // The pinyin column receives the name unchanged.
            cv.put("pinyin", cus.getManageUserName());
        }
        return cv;
    }

    /**
     * Returns the first row with this cusid, or null when no row matches. The id is concatenated
     * into the SQL as an int.
     */
    @Override
    public Cuservice query(int userId) {
        Cursor c = db.rawQuery("select * from customerservice where cusid = " + userId, null);
        Cuservice cus = null;
        while (c.moveToNext()) {
            int _id = c.getInt(0);
            int cusId = c.getInt(1);
            String cusName = c.getString(2);
            String cusDesc = c.getString(3);
            String headPortrait = c.getString(4);
            cus = new Cuservice(_id, cusId, cusName, headPortrait, cusDesc);
            break;
        }
        c.close();
        return cus;
    }
}

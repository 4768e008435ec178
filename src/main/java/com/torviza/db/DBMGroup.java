/*
 * Manages the groupinfo table of group ids, types and names in SQLite. Writes go through single
 * statements, and the insert and the clear-all each run in their own transaction. Queries read
 * columns by position (0 _id, 1 group_id, 2 grouptype, 3 group_name) into Groups objects. The type
 * filter comes in two forms: queryAll(int) returns every group of a type, while queryGroupTypeAll
 * also leaves out group ids 2 and 3.
 */
package com.torviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.entity.Groups;

import java.util.ArrayList;
import java.util.List;

class DBMGroup implements IDatabaseManager.IDBMGroupManager {

    private SQLiteDatabase db;//数据库连接对象

    public DBMGroup(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Does nothing when groupName is null; SQLite assigns _id.
     */
    @Override
    public void insertGroup(int groupId, int groupType, String groupName) {
        if (groupName != null) {
            db.beginTransaction();
            try {
                db.execSQL("INSERT INTO groupinfo(group_id,grouptype,group_name) VALUES( ?, ?,?)",
                        new Object[]{groupId, groupType, groupName});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Removes every row with this group_id.
     */
    @Override
    public void deleteGroup(int groupId) {
        db.delete("groupinfo", "group_id = ?",
                new String[]{String.valueOf(groupId)});
    }

    /**
     * Renames every row with this group_id; the id is bound as its decimal string.
     */
    @Override
    public void updateGroup(long groupId, String groupName) {
        ContentValues cv = new ContentValues();
        cv.put("group_name", groupName);
        db.update("groupinfo", cv, "group_id = ?",
                new String[]{String.valueOf(groupId)});
    }

    @Override
    public List<Groups> queryAll() {
        Cursor cursor = db.rawQuery("select * from groupinfo", null);
        List<Groups> groups = new ArrayList<Groups>();
        while (cursor.moveToNext()) {
            System.out.println("----------------查询");
            int _Id = cursor.getInt(0);
            int groupId = cursor.getInt(1);
            int groupType = cursor.getInt(2);
            String groupName = cursor.getString(3);
            System.out.println("_Id" + _Id + "groupId" + groupId + "groupType" + groupType + groupName);
            Groups group = new Groups(_Id, groupId, groupType, groupName);
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

    @Override
    public void deleteAll() {
        db.beginTransaction();//开启事务
        try {
            db.delete("groupinfo", null, null);
            db.setTransactionSuccessful();//如果成功,则提交事务
        } finally {
            db.endTransaction();//结束事务
        }
    }

    @Override
    public List<Groups> queryGroupTypeAll(int groupType) {
        String sql = "select * from groupinfo where grouptype = " + groupType;
        // Groups with id 2 or 3 are dropped only from this result; queryAll(int) keeps them.
        sql += " and group_id != 2 and group_id != 3";
        Cursor cursor = db.rawQuery(sql, null);
        List<Groups> groups = new ArrayList<Groups>();
        while (cursor.moveToNext()) {
            System.out.println("----------------查询");
            int _Id = cursor.getInt(0);
            int groupId = cursor.getInt(1);
            // Column 2 is not read, because the WHERE clause already fixes grouptype to the
            // argument.
            String groupName = cursor.getString(3);
            System.out.println("_Id" + _Id + groupId + groupType + groupName);
            Groups group = new Groups(_Id, groupId, groupType, groupName);
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

    /**
     * Same as queryGroupTypeAll, except that no group ids are excluded; an empty list is returned
     * when the type has no groups.
     */
    @Override
    public List<Groups> queryAll(int groupType) {
        String sql = "select * from groupinfo where grouptype = " + groupType;
        Cursor cursor = db.rawQuery(sql, null);
        List<Groups> groups = new ArrayList<Groups>();
        while (cursor.moveToNext()) {
            System.out.println("----------------查询");
            int _Id = cursor.getInt(0);
            int groupId = cursor.getInt(1);
            String groupName = cursor.getString(3);
            System.out.println("_Id" + _Id + groupId + groupType + groupName);
            Groups group = new Groups(_Id, groupId, groupType, groupName);
            groups.add(group);
        }
        cursor.close();
        return groups;
    }

}

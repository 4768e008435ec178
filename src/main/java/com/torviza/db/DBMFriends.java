/*
 * Maintains the friends table in SQLite, where each row pairs a friendid with a groupid and
 * carries profile fields and a pinyin form of the name. Inserts convert a Friend through
 * buildFriendValues and read back last_insert_rowid for its _id, and insertList replaces the whole
 * table in one transaction. The queries rebuild Friend objects by reading columns at positions 0
 * to 11. Nothing here keeps friendid unique, which is why queryFriendIdAll returns a list and the
 * two-argument delete works per group.
 */
package com.torviza.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torviza.entity.Friend;
import com.torviza.uitl.PinYin;

import java.util.ArrayList;
import java.util.List;

public class DBMFriends implements IDatabaseManager.IDBMFriends {
    private SQLiteDatabase db;

    public DBMFriends(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Returns the new _id, which is also set on fri, or -1 if it cannot be read. The insert and
     * the rowid read share one transaction, so both run on the same connection.
     */
    @Override
    public int insert(Friend fri) {
        int ret;
        db.beginTransaction();
        try {
            ContentValues cv = buildFriendValues(fri);
            db.insert("friends", null, cv);
            if ((ret = getLastId("friends")) != -1)
                fri.setId(ret);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return ret;
    }

    @Override
    public void insertList(List<Friend> friList) {
        db.beginTransaction();
        int ret;
        try {
            // Wiping the table inside the transaction makes friList the table's full new contents.
            // If any insert throws, the rollback keeps the previous rows.
            db.delete("friends", null, null);   //删除所有的数据
            for (Friend fri : friList) {
                ContentValues cv = buildFriendValues(fri);
                db.insert("friends", null, cv);
                if ((ret = getLastId("friends")) != -1)
                    fri.setId(ret);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void delete(Friend fri) {
        // Removes every row for this friend, in all groups.
        db.delete("friends", "friendid = ?",
                new String[]{String.valueOf(fri.getUserId())});
    }

    @Override
    public List<Friend> queryAll() {
        Cursor cursor = db.rawQuery("select * from friends", null);
        System.out.println("-----------------查询好友");
        List<Friend> friList = new ArrayList<Friend>();
        while (cursor.moveToNext()) {
            System.out.println("------查询好友");
            // These positions assume the column order 0 _id, 1 friendid, 2 friendtype, 3 sex, 4
            // friendname, 5 groupid, 6 headportrait, 7 code, 8 jobtitle, 9 introduce, 10 isstarap,
            // 11 ismypatient.
            int _id = cursor.getInt(0);
            int friendId = cursor.getInt(1);
            int friendType = cursor.getInt(2);
            int sex = cursor.getInt(3);
            String friendName = cursor.getString(4);
            int groupId = cursor.getInt(5);
            String headPortrait = cursor.getString(6);
            String code = cursor.getString(7);
            String jobTitle = cursor.getString(8);
            String introduce = cursor.getString(9);
            int isStarap = cursor.getInt(10);
            int isMyPatient = cursor.getInt(11);
            System.out.println("--------name:" + headPortrait);
            Friend fri = new Friend(_id, friendId, friendType,
                    sex, friendName, groupId, headPortrait,
                    code, jobTitle, introduce, isStarap, isMyPatient);

            friList.add(fri);
        }
        cursor.close();
        return friList;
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

    private ContentValues buildFriendValues(Friend fri) {
        ContentValues cv;
        if (fri == null)
            cv = null;
        else {
            cv = new ContentValues();
            cv.put("friendid", fri.getUserId());
            cv.put("friendtype", fri.getFriendType());
            cv.put("sex", fri.getSex());
            cv.put("friendname", fri.getUserName());
            cv.put("headportrait", fri.getHead_portrait());
            cv.put("groupid", fri.getGroupId());
            cv.put("code", fri.getCode());
            cv.put("jobtitle", fri.getJobTitle());
            cv.put("introduce", fri.getIntroduce());
            cv.put("isstarap", fri.getIsStarap());
            cv.put("ismypatient", fri.getIsMyPatient());
            // pinyin stores PinYin.getPinYin of the name and is written on every insert, so
            // sorting or searching by it needs no extra work at read time.
            cv.put("pinyin", PinYin.getPinYin(fri.getUserName()));
        }
        return cv;
    }

    /**
     * Returns every row with this friendid, one Friend each, or an empty list when there are none.
     */
    @Override
    public List<Friend> queryFriendIdAll(int friendId) {
        Cursor cursor = db.rawQuery("select * from friends where friendid = " + friendId, null);
        System.out.println("-----------------查询好友");
        List<Friend> friList = new ArrayList<Friend>();
        while (cursor.moveToNext()) {
            System.out.println("------查询好友");
            int _id = cursor.getInt(0);
            // Column 1 is skipped, because friendid is already known from the argument.
            int friendType = cursor.getInt(2);
            int sex = cursor.getInt(3);
            String friendName = cursor.getString(4);
            int groupId = cursor.getInt(5);
            String headPortrait = cursor.getString(6);
            String code = cursor.getString(7);
            String jobTitle = cursor.getString(8);
            String introduce = cursor.getString(9);
            int isStarap = cursor.getInt(10);
            int isMyPatient = cursor.getInt(11);
            System.out.println("--------name:" + friendId);
            Friend fri = new Friend(_id, friendId, friendType,
                    sex, friendName, groupId, headPortrait,
                    code, jobTitle, introduce, isStarap, isMyPatient);

            friList.add(fri);
        }
        cursor.close();
        return friList;
    }

    @Override
    public void delete(int friendId, List<Integer> groupId) {
        db.beginTransaction();
        try {
            for (int i = 0; i < groupId.size(); i++) {
                db.delete("friends", "friendid = ? and groupid = ?",
                        new String[]{String.valueOf(friendId), String.valueOf(groupId.get(i))});

            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the first row with this friendid, or null when there is none. If there are several
     * rows, no ORDER BY fixes which one comes first.
     */
    @Override
    public Friend queryFriendId(int friendId) {
        Cursor cursor = db.rawQuery("select * from friends where friendid = " + friendId, null);
        System.out.println("-----------------查询好友");
        Friend fri = null;
        if (cursor.moveToFirst()) {
            System.out.println("------查询好友");
            int _id = cursor.getInt(0);
            int friendType = cursor.getInt(2);
            int sex = cursor.getInt(3);
            String friendName = cursor.getString(4);
            int groupId = cursor.getInt(5);
            String headPortrait = cursor.getString(6);
            String code = cursor.getString(7);
            String jobTitle = cursor.getString(8);
            String introduce = cursor.getString(9);
            int isStarap = cursor.getInt(10);
            int isMyPatient = cursor.getInt(11);
            System.out.println("--------name:" + friendId);
            fri = new Friend(_id, friendId, friendType,
                    sex, friendName, groupId, headPortrait,
                    code, jobTitle, introduce, isStarap, isMyPatient);
        }
        cursor.close();
        return fri;
    }

}

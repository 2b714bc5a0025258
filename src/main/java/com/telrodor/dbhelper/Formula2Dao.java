/*
 * Inserts, lists and deletes rows of the formula2 table through a MySqlLiteHelper created in the
 * constructor. Each method opens the database from that helper, does its work, and closes it in a
 * finally block. insertInfo and delete each wrap their single statement in a transaction. A
 * failure in the constructor is only printed, leaving mDbHelper as it was.
 */
package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrodor.entity.Formula2;

import java.io.File;
import java.util.ArrayList;

/**
 * formula2 表操作
 *
 */
public class Formula2Dao extends BaseSqlAdapter {

    private Context context;

    public Formula2Dao(Context context) {
        this.context = context;
        // dbName is static, so the path is built from the first context only and kept for later
        // instances.
        if (dbName == null) {
            dbName = context.getFilesDir() + File.separator + DB_NAME;
        }
        try {
            mDbHelper = getConnection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String DB_NAME = "mysqllite.db";

    private static String dbName;

    /**
     * Each call builds a new helper rather than reusing one.
     */
    private synchronized SQLiteOpenHelper getConnection() throws Exception {
        return new MySqlLiteHelper(context,MySqlLiteHelper.VERSION);
    }


    public synchronized void insertInfo(Formula2 info) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "insert into formula2(id,name,category_id) values (?,?,?)";
            Object[] bindArgs = {info.getId(), info.getName(), info.getCategoryId()};
            db.execSQL(sql, bindArgs);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    public ArrayList<Formula2> getAllInfos() {
        ArrayList<Formula2> list = new ArrayList<Formula2>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        String sql = "select * from formula2";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // Columns are read by position, so this relies on select * returning id, name and
                // category_id in that order.
                Formula2 info = new Formula2(cursor.getInt(0), cursor.getString(1), cursor.getInt(2));
                list.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
        }

        return list;
    }

    public synchronized void delete(String id) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "delete from formula2 where id=?";
            // The id is bound as a parameter, so quotes in it need no escaping.
            db.execSQL(sql, new String[]{id});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            db.close();
        }
    }


}

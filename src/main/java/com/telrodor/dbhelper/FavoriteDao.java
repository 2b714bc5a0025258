/*
 * Reads and writes rows of the UserFavorite table by building SQL text from maps of column names
 * to values. Each method joins the map entries into a SET, WHERE or VALUES list, passes each value
 * through escapeValue and wraps it in single quotes. It then hands the text to excuteSql or
 * getCursor from BaseSqlAdapter. Map keys go into the SQL unchanged, so they must be real column
 * names. Query methods end with closeCursorAndDB or closeDB.
 */
package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.telrodor.common.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class FavoriteDao extends BaseSqlAdapter {

    private Context context;

    /**
     * Opens the helper at MySqlLiteHelper.VERSION and stores it in the inherited mDbHelper field.
     */
    public FavoriteDao(Context context) {
        this.context = context;
        mDbHelper = new MySqlLiteHelper(context,MySqlLiteHelper.VERSION);
    }

    /**
     * Every statement in this class targets this one table.
     */
    private String table = "UserFavorite";
    private String dbName;

    // 转义单引号，避免值破坏 SQL 语句
    private static String escapeValue(String value) {
        // Doubling the quote keeps O'Neil as the value O''Neil inside '...'; a null value returns
        // null, which string concatenation then writes as the text null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Builds an update statement from two maps: map {Status=deleted} with wheres {GBPKey=k1} gives
     * update UserFavorite SET Status='deleted' where GBPKey='k1'. wheres must hold at least one
     * entry, because the final trim always cuts five characters, the trailing ' and '.
     */
    public boolean updateData(Map<String, String> map, Map<String, String> wheres) {
        Iterator<Entry<String, String>> iter;
        Entry<String, String> entry;
        String sqlSetter = "";
        String sql = "";
        // With an empty map, no SET pairs are added and the text goes straight to the where
        // clause.
        if (map.size() > 0) {
            iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                entry = iter.next();
                sqlSetter += entry.getKey() + "='" + escapeValue(entry.getValue()) + "',";
            }
            sqlSetter = sqlSetter.substring(0, sqlSetter.length() - 1);// 去掉最后一个逗号
        }
        sqlSetter += " where ";
        iter = wheres.entrySet().iterator();
        while (iter.hasNext()) {
            entry = iter.next();
            sqlSetter += entry.getKey() + "='" + escapeValue(entry.getValue()) + "' and ";
        }
        sqlSetter = sqlSetter.substring(0, sqlSetter.length() - 5);//去掉最后的" and "
        sql = "update " + table + " SET " + sqlSetter;
        return excuteSql(sql);
    }


    /**
     * Deletes matching rows outright; as in updateData, the conditions are joined with and, so all
     * must match, and wheres must not be empty.
     */
    public boolean delData(Map<String, String> wheres) {
        Iterator<Entry<String, String>> iter;
        Entry<String, String> entry;
        String sql = "";
        String sqlWhere = " where ";
        iter = wheres.entrySet().iterator();
        while (iter.hasNext()) {
            entry = iter.next();
            sqlWhere += entry.getKey() + "='" + escapeValue(entry.getValue()) + "' and ";
        }
        sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 5);//去掉最后的" and "
        sql = "delete from " + table + sqlWhere;
        return excuteSql(sql);
    }

    /**
     * Wraps the three arguments into a condition map for the overload below, which also skips rows
     * whose Status is deleted.
     */
    public boolean selectDataExist(String category, String value, String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserId", userId);
        map.put("Function", category);
        map.put("Value", value);
        return selectDataExist(map);

    }
    

    /**
     * Takes the newest matching row by Dealtime and splits its comma-separated Reference into a
     * set, so 'a,b,a' gives {a, b}. With no matching row, reference stays empty and split yields
     * one empty string, so the set is {''} rather than empty.
     */
    public Set<String> selectInteractionData(String category, String value, String userId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("UserId", userId);
        map.put("Function", category);
        map.put("Value", value);
        Iterator<Entry<String, String>> iter;
        Entry<String, String> entry;
        String sql = "select * from " + table;
        String sqlWhere = "";
        iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            entry = iter.next();
            sqlWhere += entry.getKey() + "='" + escapeValue(entry.getValue()) + "' and ";
        }
        sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 5);//去掉最后的" and "
        // LIMIT 0,1 keeps only the first row after the descending sort, the one with the most
        // recent Dealtime.
        sqlWhere += " ORDER BY Dealtime desc LIMIT 0,1";
        sql += " where " + sqlWhere;
        Cursor cursor = null;
        String reference = "";
        List<String> arrs = new ArrayList<String>();
        try {
            cursor = getCursor(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    reference = cursor.getString(cursor.getColumnIndex("Reference"));
                }
            }
        } finally {
            closeCursorAndDB(cursor);
        }
        String[] refArr = reference.split(",");
        return new HashSet<String>(Arrays.asList(refArr));

    }

    /**
     * 按 Synctime 排序取第一条记录，
     * 返回其 GBPKey 和 Synctime
     */
    public List selectRecentKey() {
        // Synctime sorts ascending here, so the row taken is the one with the earliest Synctime.
        // The result holds exactly two items, key then time, or nothing when the table is empty.
        String sql = "select * from " + table + " ORDER BY Synctime LIMIT 0,1";
        Cursor cursor = null;
        List arr = new ArrayList();
        try {
            cursor = getCursor(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    String key = cursor.getString(cursor.getColumnIndex("GBPKey"));
                    String time = cursor.getString(cursor.getColumnIndex("Synctime"));
                    // Values that Util.isEmpty flags are replaced by ''.
                    if (Util.isEmpty(key)) {
                        key = "";
                    }
                    if (Util.isEmpty(time)) {
                        time = "";
                    }
                    arr.add(key);
                    arr.add(time);
                }
            }
        } finally {
            closeCursorAndDB(cursor);
        }
        return arr;

    }

    /**
     * Returns the GBPKey of the first row matching every entry in map, or '' when none match.
     * Unlike selectDataExist, it does not skip rows whose Status is deleted. An empty map makes
     * the substring call throw.
     */
    public String selectDataKey(Map<String, String> map) {
        String sql = "select GBPKey from " + table;
        String sqlWhere = "";
        Iterator<Entry<String, String>> iter;
        iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            sqlWhere += entry.getKey() + "='" + escapeValue(entry.getValue()) + "' and ";
        }
        sqlWhere = sqlWhere.substring(0, sqlWhere.length() - 5);//去掉最后的" and "
        sql += " where " + sqlWhere;
        String key = "";
        Cursor cursor = null;
        try {
            cursor = getCursor(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    key = cursor.getString(cursor.getColumnIndex("GBPKey"));

                }
            }
        } finally {
            closeCursorAndDB(cursor);
        }
        return key;
    }

    public boolean selectDataExist(Map<String, String> map) {
        String sql = "select 1 from " + table;
        String sqlWhere = "";
        Iterator<Entry<String, String>> iter;
        iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            sqlWhere += entry.getKey() + "='" + escapeValue(entry.getValue()) + "' and ";
        }
        // The Status test is appended after the last ' and ', so no trim is needed, and an empty
        // map still yields the valid where Status != 'deleted'.
        sqlWhere += "Status != 'deleted'";
        sql += " where " + sqlWhere;
        boolean isExist = false;
        Cursor cursor = null;
        try {
            cursor = getCursor(sql, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    isExist = true;
                }
            }
        } finally {
            closeCursorAndDB(cursor);
        }
        return isExist;
    }

    /**
     * Copies every row into a map, renaming columns: Dealtime to DeviceLocalLastUpdatedStamp,
     * GBPKey to Key, Function to PreferenceKey, Value to PreferenceValue, Reference to Ref and
     * Status to State; UserId keeps its name.
     */
    public List<Map<String, Object>> selectAllRecords() {

        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Cursor cur = getCursor("select * from  " + table, null);
        if (cur != null) {
            try {
                if (cur.moveToFirst()) {
                    do {
                        Map<String, Object> map = new HashMap<String, Object>();
                        String DeviceLocalLastUpdatedStamp = cur.getString(cur.getColumnIndex("Dealtime"));
                        String Key = cur.getString(cur.getColumnIndex("GBPKey"));
                        String PreferenceKey = cur.getString(cur.getColumnIndex("Function"));
                        String PreferenceValue = cur.getString(cur.getColumnIndex("Value"));
                        String Ref = cur.getString(cur.getColumnIndex("Reference"));
                        String State = cur.getString(cur.getColumnIndex("Status"));
                        String UserId = cur.getString(cur.getColumnIndex("UserId"));
                        map.put("DeviceLocalLastUpdatedStamp", DeviceLocalLastUpdatedStamp);
                        map.put("Key", Key);
                        map.put("PreferenceKey", PreferenceKey);
                        map.put("PreferenceValue", PreferenceValue);
                        map.put("Ref", Ref);
                        map.put("State", State);
                        map.put("UserId", UserId);
                        list.add(map);
                    }
                    while (cur.moveToNext());
                }

            }
            catch (Exception e) {
                // An exception while reading is logged, and the rows read so far are still
                // returned.
                Log.e("exception", e.getMessage());
            }
            // Closed after the catch, so it runs whether or not reading failed; closeDB then runs
            // even when no cursor came back.
            cur.close();
        }
        closeDB();
        return list;
    }

    /**
     * insert or replace makes SQLite replace any existing row that clashes on a unique or primary
     * key instead of failing. Keys and values are built in the same loop, so they line up whatever
     * order the HashMap gives.
     */
    public boolean insertData(Map<String, String> map) {
        String sql = "";
        String sqlKey = "";
        String sqlValue = "'";

        Iterator<Entry<String, String>> iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Entry<String, String> entry = iter.next();
            sqlKey += entry.getKey() + ",";
            sqlValue += escapeValue(entry.getValue()) + "','";
        }
        sqlKey = sqlKey.substring(0, sqlKey.length() - 1);// 去掉最后一个逗号
        sqlValue = sqlValue.substring(0, sqlValue.length() - 2);// 去掉最后两个字符，也是一个逗号和一个单括号
        // For {A=x, B=y}, sqlKey goes from A,B, to A,B and sqlValue from 'x','y',' to 'x','y',
        // giving insert or replace into UserFavorite(A,B) values('x','y'). An empty map makes the
        // substring on sqlKey throw.
        sql = "insert or replace into " + table + "(" + sqlKey + ") values(" + sqlValue + ")";

        return excuteSql(sql);

    }


}

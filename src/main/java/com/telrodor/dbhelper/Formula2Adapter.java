/*
 * Looks up and bulk-inserts rows of the formula2 table through a helper from
 * DBFactory.getSDCardDbHelper; both methods are synchronized, so one instance runs them one at a
 * time.
 */
package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telrodor.dao.DBFactory;
import com.telrodor.entity.Formula2;

import java.util.ArrayList;

public class Formula2Adapter extends BaseSqlAdapter {

	public Formula2Adapter(Context context) {
		mDbHelper = DBFactory.getSDCardDbHelper(context);
	}

	/**
	 * Returns -1 for an empty name or no match; if several rows share the name, the loop keeps the
	 * last id. A null cursor throws inside the try and is caught, leaving -1.
	 */
	public synchronized int getFormulaIDByName(String name) {

		if (TextUtils.isEmpty(name)) {
			return -1;
		}

		String id = "-1";
		Cursor cursor = null;
		
		String sql = "select id from formula2 where name ='" + name.replace("'", "''") + "'";
		try {
			cursor = getCursor(sql, null);
			while (cursor.moveToNext()) {
				id = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return Integer.parseInt(id);
	}

	public synchronized void insertInfos(ArrayList<Formula2> infos) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// All rows go in one transaction: a failed insert skips setTransactionSuccessful, so
		// endTransaction rolls back the whole batch.
		db.beginTransaction();
		try {
			String sql = "insert into formula2(id,name,category_id) values (?,?,?)";
			Object[] bindArgs;
			for (int i = 0; i < infos.size(); i++) {
				Formula2 info = infos.get(i);
				bindArgs = new Object[] { info.getId(), info.getName(),
						info.getCategoryId() };
				db.execSQL(sql, bindArgs);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}
}

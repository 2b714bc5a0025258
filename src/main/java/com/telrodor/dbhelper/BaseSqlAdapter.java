package com.telrodor.dbhelper;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Base of every DAO: the subclass sets mDbHelper, this class runs the SQL on its database.
 */
public class BaseSqlAdapter {

	protected SQLiteOpenHelper mDbHelper;

	/**
	 * One statement and its bound values, for excuteSql(ArrayList).
	 */
	public class SQLEntity {
		public String sql;
		public Object[] args;

		public SQLEntity(String sql, Object[] args) {
			this.sql = sql;
			this.args = args;
		}
	}

	/**
	 * Opens the database. A helper named by an absolute path (the reference database on the
	 * SD card) gets its folder made first, as SQLite does not create folders.
	 */
	protected SQLiteDatabase getDatabase() {
		String name = mDbHelper.getDatabaseName();
		if (name != null && name.startsWith(File.separator)) {
			new File(name).getParentFile().mkdirs();
		}
		return mDbHelper.getWritableDatabase();
	}

	/**
	 * Returns false when the statement fails.
	 */
	public boolean excuteSql(String sql) {
		try {
			getDatabase().execSQL(sql);
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Runs one statement with bound values; a failure reaches the caller as SQLException.
	 */
	public void excuteSql(String sql, Object[] args) {
		getDatabase().execSQL(sql, args);
	}

	/**
	 * Runs all statements in one transaction. Returns false, keeping none of them, when one fails.
	 */
	public boolean excuteSql(ArrayList<SQLEntity> list) {
		SQLiteDatabase db = getDatabase();
		db.beginTransaction();
		try {
			for (SQLEntity entity : list) {
				if (entity.args == null) {
					db.execSQL(entity.sql);
				} else {
					db.execSQL(entity.sql, entity.args);
				}
			}
			db.setTransactionSuccessful();
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
		}
	}

	public Cursor getCursor(String sql, String[] args) {
		return getDatabase().rawQuery(sql, args);
	}

	/**
	 * Deletes the rows matching where (every row when where is null); returns how many.
	 */
	public int delete(String table, String where, String[] args) {
		return getDatabase().delete(table, where, args);
	}

	public void closeCursorAndDB(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
		closeDB();
	}

	public void closeDB() {
		mDbHelper.close();
	}

	/**
	 * Builds " where col1=? and col2=?" from the map and adds its values to args (a null value
	 * gives "col is null"); "" for a null or empty map. The keys are column names given by the code, never by the user.
	 */
	protected static String whereClause(Map<String, String> wheres, List<String> args) {
		StringBuilder sb = new StringBuilder();
		if (wheres != null) {
			Iterator<Entry<String, String>> iter = wheres.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				sb.append(sb.length() == 0 ? " where " : " and ");
				if (entry.getValue() == null) {
					sb.append(entry.getKey()).append(" is null");
				} else {
					sb.append(entry.getKey()).append("=?");
					args.add(entry.getValue());
				}
			}
		}
		return sb.toString();
	}
}

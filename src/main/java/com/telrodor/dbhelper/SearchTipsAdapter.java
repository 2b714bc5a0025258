/*
 * Runs keyword searches against a SQLite file in the app data directory: calculator names,
 * calculator search tags, and drugs matched through alternative names in SearchDictionary. Each
 * query escapes its keyword with escapeQuotes and wraps it in a LIKE '%…%' pattern. It then reads
 * rows from getCursor and closes the cursor in finally. Exceptions are printed rather than thrown,
 * so callers get whatever was collected.
 */
package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrodor.common.Constant;
import com.telrodor.data.entity.DrugInteractEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SearchTipsAdapter extends BaseSqlAdapter {

	private Context context;
	private String dbName;
	private String dbFileName = "jibo.db";

	public SearchTipsAdapter(Context ctx, int vesion) {
		context = ctx;
		// This is always null here, so the path is always built from the data directory and
		// dbFileName.
		if (dbName == null) {
			dbName = Constant.DATA_PATH_GBADATA + File.separator + dbFileName;
		}
		// The helper is stored in the inherited mDbHelper, which getCursor in the base adapter
		// works through.
		mDbHelper = new SearchTipsHelper(context, dbName, null, vesion);
	}

	class SearchTipsHelper extends SQLiteOpenHelper {

		public SearchTipsHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLiteOpenHelper calls this only when the database is first created, so schema setup
			// is left to DBHelper.
			com.telrodor.dao.DBHelper.createSchema(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	// Doubles single quotes so the keyword stays inside the SQL string literal.
	private static String escapeQuotes(String keyWord) {
		// String.valueOf turns a null keyword into the text "null" rather than failing. For
		// example, O'Brien becomes O''Brien.
		return String.valueOf(keyWord).replace("'", "''");
	}

	public List<String> selectCalculater(String keyWord) {
		String sql = "SELECT name from formula2 where name like '%" + escapeQuotes(keyWord)
				+ "%' ";
		Cursor c = null;
		// The list stays null if getCursor throws, so callers can receive null instead of an empty
		// list.
		List<String> list = null;
		try {
			c = this.getCursor(sql, null);
			list = new ArrayList<String>();
			if (c != null && c.moveToFirst()) {
				do {
					String calName = c.getString(c
							.getColumnIndex("name"));
					list.add(calName);
				} while (c.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return list;

	}

	public List<String> selectCalculaterByTag(String keyWord) {
		String sql = "SELECT id,calMobile from calc_searchtag where CALKEYWORD like '%"
				+ escapeQuotes(keyWord) + "%' ";
		Cursor c = null;
		// A HashSet drops duplicate id/calMobile pairs but does not keep query order.
		Set<String> set = new HashSet<String>();
		try {
			c = this.getCursor(sql, null);
			if (c != null && c.moveToFirst()) {
				do {
					String calName = c.getString(c
							.getColumnIndex("calMobile"));
					String id = c.getString(c.getColumnIndex("id"));
					// For example, id 7 with calMobile "bmi" yields "7#bmi".
					set.add(id + "#" + calName);
				} while (c.moveToNext());

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return new ArrayList<String>(set);
	}

	public int selectCountDrugNameByPinyin(String pinyin) {
		String sql = "SELECT count(1) from DrugList d where d.DrugID in (select DISTINCT DrugID from SearchDictionary where AlternativeName like '%"
				+ escapeQuotes(pinyin) + "%')";

		Cursor c = null;
		int count = 0;
		try {
			c = this.getCursor(sql, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					// count(1) returns a single row, so the loop reads it once. The column name
					// matches the expression text exactly.
					count = c.getInt(c.getColumnIndex("count(1)"));
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return count;
	}

	public List<DrugInteractEntity> selectDrugNameByPinyin(String pinyin,
			String cultureInfo) {
		// Offset 0 returns only the first page of 20 drugs.
		return selectDrugNameByPinyin(pinyin, cultureInfo, 0);
	}

	public List<DrugInteractEntity> selectDrugNameByPinyin(String pinyin,
			String cultureInfo, int from) {

		String sql = "SELECT  d.* from DrugList d where d.DrugID in (select DISTINCT DrugID from SearchDictionary where AlternativeName like '%"
				+ escapeQuotes(pinyin) + "%') ";
		// A negative offset means no paging
		if (from > -1) {
			// For example, from = 40 appends "limit 40 ,20", which returns rows 41 to 60.
			sql += " limit " + from + " ,20;";
		}

		Cursor c = null;
		// LinkedHashSet keeps cursor order while dropping entities that DrugInteractEntity treats
		// as equal.
		Set<DrugInteractEntity> set = new LinkedHashSet<DrugInteractEntity>();
		try {
			c = this.getCursor(sql, null);
			if (c != null && c.getCount() > 0) {
				c.moveToFirst();
				do {
					String drugId = c.getString(c
							.getColumnIndex("DrugID"));
					String DrugNameEN = c
							.getString(c
									.getColumnIndex("DrugNameEN"));
					String DrugNameCN = c
							.getString(c
									.getColumnIndex("DrugNameCN"));
					String drugName;
					// Only the exact string "zh-CN" selects the Chinese name. Null or any other
					// culture falls back to the English name.
					if ("zh-CN".equals(cultureInfo)) {
						drugName = DrugNameCN;
					} else {
						drugName = DrugNameEN;
					}
					DrugInteractEntity entity = new DrugInteractEntity(drugId,
							drugName);

					set.add(entity);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return new ArrayList<DrugInteractEntity>(set);
	}

}

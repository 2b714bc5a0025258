package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The keywords typed into the older search bar (BaseSearchActivity_bak).
 */
public class StoreSearchHistoryAdapter extends BaseSqlAdapter {

	/**
	 * The keywords live in the app's database, always opened at MySqlLiteHelper.VERSION: opening
	 * it at the caller's older version would be a downgrade.
	 */
	public StoreSearchHistoryAdapter(Context context, int version) {
		mDbHelper = new MySqlLiteHelper(context, MySqlLiteHelper.VERSION);
	}

	/**
	 * Stores the keyword; a keyword searched again moves to the top.
	 */
	public void storeSearchHistory(String keyword) {
		excuteSql("insert or replace into StoreSearchHistory (keyword, searchTime) values (?,?)",
				new Object[] { keyword, System.currentTimeMillis() });
	}

	public void delSearchHistory() {
		delete("StoreSearchHistory", null, null);
	}

	/**
	 * The stored keywords, newest first.
	 */
	public List<String> getHistory() {
		List<String> list = new ArrayList<String>();
		Cursor c = getCursor("select keyword from StoreSearchHistory order by searchTime desc", null);
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}
}

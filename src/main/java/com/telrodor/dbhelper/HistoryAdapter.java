package com.telrodor.dbhelper;

import android.content.Context;

/**
 * The view history: one row per user, item and column, with the time it was last viewed.
 */
public class HistoryAdapter extends BaseSqlAdapter {

	/**
	 * The history lives in the app's database (dbName "mysqllite.db"), which is always opened at
	 * MySqlLiteHelper.VERSION: opening it at the caller's older version would be a downgrade.
	 */
	public HistoryAdapter(Context context, int version, String dbName) {
		mDbHelper = new MySqlLiteHelper(context, MySqlLiteHelper.VERSION);
	}

	/**
	 * Records that userName viewed item id (title) in column colID; viewing it again moves it to
	 * the top.
	 */
	public void storeViewHistory(String userName, String id, int colID, int subColID,
			String title) {
		excuteSql("insert or replace into ViewHistory (userName, itemId, colID, subColID, title, "
				+ "viewTime) values (?,?,?,?,?,?)",
				new Object[] { userName, id, colID, subColID, title, System.currentTimeMillis() });
	}
}

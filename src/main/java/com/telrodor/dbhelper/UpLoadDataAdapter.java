/*
 * Writes one usage record to the Log table through the shared MySqlLiteHelper database.
 */
package com.telrodor.dbhelper;

import android.content.Context;

public class UpLoadDataAdapter extends BaseSqlAdapter {

	public UpLoadDataAdapter(Context ctx) {
		mDbHelper = new MySqlLiteHelper(ctx, MySqlLiteHelper.VERSION);
	}

	public int insertLog(String[] log) {
		try {
			String sql = "INSERT INTO Log"
					+ " (userName, licenseNumber, " + "page_ID, DetailID, "
					+ "DetailIdName, Demo) "
					+ " VALUES (?, ?, ?, ?, ?, ?)";
			// The six values in log bind to the placeholders in column order. The method returns 1
			// on success and 0 after any exception.
			excuteSql(sql, log);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

		return 1;
	}

}

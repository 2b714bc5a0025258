package com.telrodor.dbhelper;

import android.content.Context;

/**
 * Opens the app's database for the drug alerts.
 */
public class DrugAlertSQLAdapter extends BaseSqlAdapter {

	public DrugAlertSQLAdapter(Context context) {
		mDbHelper = new MySqlLiteHelper(context, MySqlLiteHelper.VERSION);
	}
}

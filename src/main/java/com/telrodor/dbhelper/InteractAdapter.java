package com.telrodor.dbhelper;

import android.content.Context;

import com.telrodor.dao.DBFactory;
import com.telrodor.dao.DBHelper;

/**
 * The drug interaction tables of the reference database (jibo.db), which InitDb clears and loads.
 */
public class InteractAdapter extends BaseSqlAdapter {

	public InteractAdapter(Context context, int version) {
		mDbHelper = new DBHelper(context, DBFactory.SDCard_DB_NAME, version, true);
	}
}

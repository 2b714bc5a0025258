package com.telrodor.dbhelper;

import android.content.Context;

/**
 * Opens the app's database for the feed screens' history.
 */
public class FeedHistoryDaoAdapter extends BaseSqlAdapter {

	public FeedHistoryDaoAdapter(Context context) {
		mDbHelper = new MySqlLiteHelper(context, MySqlLiteHelper.VERSION);
	}
}

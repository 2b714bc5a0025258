package com.telrodor.dao;

import android.content.Context;

/**
 * Names the reference database on the SD card and opens it.
 */
public class DBFactory {

	public static final String SDCard_DB_NAME = "jibo.db";
	public static final int SDCard_SCHEMA_VERSION = 9;

	public static DBHelper getSDCardDbHelper(Context context) {
		return new DBHelper(context, SDCard_DB_NAME, SDCard_SCHEMA_VERSION, true);
	}
}

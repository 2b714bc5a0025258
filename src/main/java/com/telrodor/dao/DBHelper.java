package com.telrodor.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telrodor.common.Constant;

import java.io.File;

/**
 * Opens a database by name, or the reference database under Constant.DATA_PATH_GBADATA when
 * sdcard is true. The reference schema is created here when the file is new; its rows come from
 * InitDb's files and the app's data.
 */
public class DBHelper extends SQLiteOpenHelper {

	/**
	 * The reference database's tables. Files loaded by InitDb ("INSERT INTO t VALUES ...") must
	 * give the columns in this order; DrugInteraction gets its CultureInfo from InitDb.
	 */
	private static final String[] SCHEMA = {
			"CREATE TABLE IF NOT EXISTS DrugList (DrugID TEXT, DrugNameEN TEXT, DrugNameCN TEXT)",
			"CREATE TABLE IF NOT EXISTS SearchDictionary (DrugID TEXT, AlternativeName TEXT)",
			"CREATE TABLE IF NOT EXISTS calc_searchtag (id TEXT, calMobile TEXT, CALKEYWORD TEXT)",
			"CREATE TABLE IF NOT EXISTS formula2 (id INTEGER PRIMARY KEY, name TEXT, category_id INTEGER)",
			"CREATE TABLE IF NOT EXISTS DrugInteraction (InteractionID TEXT, DrugID1 TEXT, DrugID2 TEXT, "
					+ "Severity TEXT, Description TEXT, CultureInfo TEXT)",
			"CREATE TABLE IF NOT EXISTS DrugInteractionRelationship (DrugID TEXT, InteractionID TEXT)",
			"CREATE TABLE IF NOT EXISTS DrugProduct (ProductID TEXT, DrugID TEXT, ProductNameEN TEXT, "
					+ "ProductNameCN TEXT, ManufacturerName TEXT)",
			"CREATE TABLE IF NOT EXISTS Department (DepartmentUid TEXT, DepartmentNameEN TEXT, "
					+ "DepartmentNameCN TEXT)" };

	public DBHelper(Context context, String name, int version, boolean sdcard) {
		super(context, sdcard ? sdCardPath(name) : name, null, version);
	}

	/**
	 * The full path of a database under Constant.DATA_PATH_GBADATA; its folder is made here, as
	 * SQLite does not create folders.
	 */
	private static String sdCardPath(String name) {
		File dir = new File(Constant.DATA_PATH_GBADATA);
		dir.mkdirs();
		return new File(dir, name).getPath();
	}

	/**
	 * Creates the reference database's tables; used by every helper that opens jibo.db.
	 */
	public static void createSchema(SQLiteDatabase db) {
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		createSchema(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		createSchema(db);
	}
}

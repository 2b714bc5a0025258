package com.telrodor.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database, mysqllite.db: favourites, formula2, the upload log, search and view
 * history, the feed cache, manufacturers and the favourite tables of older versions.
 */
public class MySqlLiteHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "mysqllite.db";
	/** The version every caller opens the database with. */
	public static final int VERSION = 12;

	private static final String[] TABLES = { "UserFavorite", "formula2", "Log",
			"SearchHistory", "StoreSearchHistory", "ViewHistory", "Feed",
			"NewsCollection", "ResearchCollection", "TabCalc", "TabDrug",
			"ContactManufacture", "manufucture_brand_info" };

	private static final String[] CREATE = {
			// GBPKey is unique so that FavoriteDao's "insert or replace" of a synced record
			// replaces the local row with the same key.
			"CREATE TABLE UserFavorite (GBPKey TEXT UNIQUE, UserId TEXT, Function TEXT, "
					+ "Value TEXT, Reference TEXT, Dealtime TEXT, Status TEXT, Synctime TEXT)",
			// Formula2Dao reads select * by position: id, name, category_id.
			"CREATE TABLE formula2 (id INTEGER PRIMARY KEY, name TEXT, category_id INTEGER)",
			"CREATE TABLE Log (userName TEXT, licenseNumber TEXT, page_ID TEXT, DetailID TEXT, "
					+ "DetailIdName TEXT, Demo TEXT)",
			"CREATE TABLE SearchHistory (category TEXT, title TEXT, isLatest TEXT, "
					+ "searchTime INTEGER, UNIQUE (category, title))",
			"CREATE TABLE StoreSearchHistory (keyword TEXT UNIQUE, searchTime INTEGER)",
			"CREATE TABLE ViewHistory (userName TEXT, itemId TEXT, colID INTEGER, "
					+ "subColID INTEGER, title TEXT, viewTime INTEGER, "
					+ "UNIQUE (userName, itemId, colID))",
			"CREATE TABLE Feed (FeedKey TEXT UNIQUE, Body TEXT, Title TEXT, ImageUrl TEXT, "
					+ "SourceUrl TEXT, SourceName TEXT, Summary TEXT, Type TEXT, "
					+ "CultureInfo TEXT, Remark TEXT, Layout TEXT, Sequence TEXT, "
					+ "DepartmentKey TEXT, DepartmentType TEXT, Reference TEXT, Tag TEXT, "
					+ "CreatedStamp TEXT, LastUpdatedStamp TEXT, State TEXT)",
			"CREATE TABLE NewsCollection (newsId TEXT, userName TEXT)",
			"CREATE TABLE ResearchCollection (researchId TEXT, userName TEXT)",
			"CREATE TABLE TabCalc (calcId TEXT, userName TEXT)",
			"CREATE TABLE TabDrug (drugId TEXT, userName TEXT)",
			"CREATE TABLE ContactManufacture (brandId TEXT, brandName TEXT, telephone TEXT, "
					+ "email TEXT, zipDownloadUrl TEXT, zipMd5 TEXT)",
			"CREATE TABLE manufucture_brand_info (brand_id TEXT, product_id TEXT)" };

	public MySqlLiteHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String sql : CREATE) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : TABLES) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}
}

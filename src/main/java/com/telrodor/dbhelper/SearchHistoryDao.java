package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;

import com.telrodor.data.entity.SearchHistoryEntity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The search history of the search screen: one row per category and text.
 */
public class SearchHistoryDao extends BaseSqlAdapter {

	public SearchHistoryDao(Context context) {
		mDbHelper = new MySqlLiteHelper(context, MySqlLiteHelper.VERSION);
	}

	/**
	 * Stores the entry; searching the same text again in a category moves it to the top.
	 */
	public void insertSearchHistory(Context context, SearchHistoryEntity entity) {
		excuteSql("insert or replace into SearchHistory (category, title, isLatest, searchTime) "
				+ "values (?,?,?,?)", new Object[] { entity.getCategory(), entity.getTitle(),
				entity.getIsLatest(), System.currentTimeMillis() });
	}

	/**
	 * The entries of the category ("" for all), newest first.
	 */
	public List<SearchHistoryEntity> selectSearchHistory(String category) {
		String sql = "select category, title, isLatest from SearchHistory";
		String[] args = null;
		if (category != null && category.length() > 0) {
			sql += " where category=?";
			args = new String[] { category };
		}
		List<SearchHistoryEntity> list = new ArrayList<SearchHistoryEntity>();
		Cursor c = getCursor(sql + " order by searchTime desc", args);
		try {
			while (c.moveToNext()) {
				SearchHistoryEntity entity = new SearchHistoryEntity();
				entity.setCategory(c.getString(0));
				entity.setTitle(c.getString(1));
				entity.setIsLatest(c.getString(2));
				list.add(entity);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The texts of the category whose latest flag is isLatest, newest first.
	 */
	public Set<String> selectSearchHistory(Context context, String category, String isLatest) {
		Set<String> set = new LinkedHashSet<String>();
		Cursor c = getCursor("select title from SearchHistory where category=? and isLatest=? "
				+ "order by searchTime desc", new String[] { category, isLatest });
		try {
			while (c.moveToNext()) {
				set.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return set;
	}
}

package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * The favourite tables of older versions, read once when they are moved into UserFavorite.
 */
public class FavoritDataAdapter extends BaseSqlAdapter {

	public FavoritDataAdapter(Context context) {
		mDbHelper = new MySqlLiteHelper(context, MySqlLiteHelper.VERSION);
	}

	/** Saved news: news id to user name. */
	public Map<String, String> selectAllNews() {
		return selectAll("select newsId, userName from NewsCollection");
	}

	/** Saved papers: paper id to user name. */
	public Map<String, String> selectAllResearchCollection() {
		return selectAll("select researchId, userName from ResearchCollection");
	}

	/** Saved calculators: calculator id to user name. */
	public Map<String, String> selectAllTabCalc() {
		return selectAll("select calcId, userName from TabCalc");
	}

	/** Saved drugs: drug id to user name. */
	public Map<String, String> selectAllTabDrug() {
		return selectAll("select drugId, userName from TabDrug");
	}

	private Map<String, String> selectAll(String sql) {
		Map<String, String> map = new HashMap<String, String>();
		Cursor c = getCursor(sql, null);
		try {
			while (c.moveToNext()) {
				map.put(c.getString(0), c.getString(1));
			}
		} finally {
			c.close();
		}
		return map;
	}
}

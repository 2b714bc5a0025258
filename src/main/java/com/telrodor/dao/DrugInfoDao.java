package com.telrodor.dao;

import android.database.Cursor;

import com.telrodor.entity.DrugInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads drugs from the DrugList table of the reference database.
 */
public class DrugInfoDao {

	private DBHelper helper;

	public DrugInfoDao(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * Every DrugList row with this id; an empty list when there is none.
	 */
	public List<DrugInfo> queryDrug(String id) {
		List<DrugInfo> list = new ArrayList<DrugInfo>();
		Cursor c = helper.getReadableDatabase().rawQuery(
				"select DrugID, DrugNameEN, DrugNameCN from DrugList where DrugID=?",
				new String[] { String.valueOf(id) });
		try {
			while (c.moveToNext()) {
				list.add(new DrugInfo(c.getString(0), c.getString(1), c.getString(2)));
			}
		} finally {
			c.close();
		}
		return list;
	}
}

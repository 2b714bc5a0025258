package com.telrodor.dao;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the Department table of the reference database.
 */
public class DepartmentDao {

	private DBHelper helper;

	public DepartmentDao(DBHelper helper) {
		this.helper = helper;
	}

	/**
	 * The key of the department whose English or Chinese name is name; "" when there is none.
	 */
	public String queryDepartmentUid(Context context, String name) {
		String uid = "";
		Cursor c = helper.getReadableDatabase().rawQuery(
				"select DepartmentUid from Department where DepartmentNameEN=? or DepartmentNameCN=?",
				new String[] { String.valueOf(name), String.valueOf(name) });
		try {
			if (c.moveToFirst()) {
				uid = c.getString(0);
			}
		} finally {
			c.close();
		}
		return uid == null ? "" : uid;
	}

	/**
	 * The English names of all departments, in table order.
	 */
	public List<String> queryDepartmentNames() {
		List<String> names = new ArrayList<String>();
		Cursor c = helper.getReadableDatabase().rawQuery("select DepartmentNameEN from Department", null);
		try {
			while (c.moveToNext()) {
				names.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return names;
	}
}

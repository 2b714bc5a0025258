package com.telrodor.dbhelper;

import android.content.Context;
import android.database.Cursor;

import com.telrodor.data.entity.ContactManufactureEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The manufacturers' contacts last received from the server (ContactManufacture) and the
 * product-to-brand table manufucture_brand_info, both in the app's database.
 */
public class ContactManufactureAdapter extends BaseSqlAdapter {

	public ContactManufactureAdapter(Context context) {
		mDbHelper = new MySqlLiteHelper(context, MySqlLiteHelper.VERSION);
	}

	/**
	 * The app's database is always opened at MySqlLiteHelper.VERSION: opening it at the caller's
	 * older version would be a downgrade.
	 */
	public ContactManufactureAdapter(Context context, int version) {
		this(context);
	}

	/**
	 * The contacts whose columns equal the given values (all contacts for null).
	 */
	public List<ContactManufactureEntity> selectData(Map<String, String> wheres) {
		List<String> args = new ArrayList<String>();
		Cursor c = getCursor("select brandId, brandName, telephone, email, zipDownloadUrl, zipMd5 "
				+ "from ContactManufacture" + whereClause(wheres, args),
				args.toArray(new String[args.size()]));
		List<ContactManufactureEntity> list = new ArrayList<ContactManufactureEntity>();
		try {
			while (c.moveToNext()) {
				ContactManufactureEntity entity = new ContactManufactureEntity();
				entity.setBrandId(c.getString(0));
				entity.setBrandName(c.getString(1));
				entity.setTelephone(c.getString(2));
				entity.setEmail(c.getString(3));
				entity.setZipDownloadUrl(c.getString(4));
				entity.setZipMd5(c.getString(5));
				list.add(entity);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/**
	 * The first of columns in the first row of table matching wheres; "" when none matches.
	 */
	public String selectData(String table, String[] columns, Map<String, String> wheres) {
		List<String> args = new ArrayList<String>();
		Cursor c = getCursor("select " + columns[0] + " from " + table
				+ whereClause(wheres, args), args.toArray(new String[args.size()]));
		try {
			if (c.moveToFirst()) {
				return c.getString(0);
			}
		} finally {
			c.close();
		}
		return "";
	}

	/**
	 * Deletes the contacts whose columns equal the given values (all contacts for null).
	 */
	public void delData(Map<String, String> wheres) {
		List<String> args = new ArrayList<String>();
		excuteSql("delete from ContactManufacture" + whereClause(wheres, args), args.toArray());
	}

	public void insertData(ContactManufactureEntity entity) {
		excuteSql("insert into ContactManufacture (brandId, brandName, telephone, email, "
				+ "zipDownloadUrl, zipMd5) values (?,?,?,?,?,?)",
				new Object[] { entity.getBrandId(), entity.getBrandName(), entity.getTelephone(),
						entity.getEmail(), entity.getZipDownloadUrl(), entity.getZipMd5() });
	}
}

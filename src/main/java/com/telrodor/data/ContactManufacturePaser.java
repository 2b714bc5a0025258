package com.telrodor.data;

import com.telrodor.data.entity.ContactManufactureEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of request 705: the manufacturer brands. getRescode gives "200" only when IsSuccess is
 * "true" and the list was read whole; otherwise it is null and the list is empty or partial.
 */
public class ContactManufacturePaser {

	private String rescode;

	private ArrayList<ContactManufactureEntity> brandList = new ArrayList<ContactManufactureEntity>();

	public ContactManufacturePaser(String content) {
		try {
			JSONObject root = new JSONObject(content);
			if (!"true".equals(root.optString("IsSuccess"))) {
				return;
			}
			JSONArray arr = root.optJSONArray("Data");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					ContactManufactureEntity entity = new ContactManufactureEntity();
					entity.setBrandId(obj.optString("BrandId"));
					entity.setBrandName(obj.optString("BrandName"));
					entity.setTelephone(obj.optString("Telephone"));
					entity.setEmail(obj.optString("Email"));
					entity.setZipDownloadUrl(obj.optString("ZipDownloadUrl"));
					entity.setZipMd5(obj.optString("ZipMd5"));
					brandList.add(entity);
				}
			}
			rescode = "200";
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getRescode() {
		return rescode;
	}

	public ArrayList<ContactManufactureEntity> getBrandList() {
		return brandList;
	}
}

/*
 * Reads favourite entries from a reply shaped as {IsSuccess, Data: [...]}. isResponseOk only
 * checks the success flag, and parseJSONList maps each object in the Data array to a
 * FavoriteEntity. parseJSON returns null without reading its input.
 */
package com.telrodor.net.async.parser;

import com.telrodor.common.Util;
import com.telrodor.data.entity.FavoriteEntity;
import com.telrodor.net.async.BaseParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteParser extends BaseParser<FavoriteEntity> {

	
	public FavoriteEntity parseJSON(String result) {

		return null;
	}

	/**
	 * Gives true only when the reply is non-empty, is not the text null, and its IsSuccess value
	 * reads as true. A missing IsSuccess or unreadable JSON gives false.
	 */
	public boolean isResponseOk(String result){
		boolean status = false;
		if (!Util.isEmpty(result) && !"null".equals(result)) {
			try {
				JSONObject root = new JSONObject(result);
				String Isok = root.getString("IsSuccess");
				if ("true".equals(Isok)){
					status = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return status;
		
	}
	
	public List<FavoriteEntity> parseJSONList(String result) {
		FavoriteEntity fav = null;
		List<FavoriteEntity> listData = null;

		if ("null".equals(result)) {
			return null;
		}

		try {
			// The list is made before parsing, so a reply that fails to parse or lacks IsSuccess
			// gives an empty list rather than null. A failure partway through Data gives the
			// entries finished so far.
			listData = new ArrayList<FavoriteEntity>();
			JSONObject root = new JSONObject(result);
			String Isok = root.getString("IsSuccess");
			if (!"true".equals(Isok) || "null".equals(root.optString("Data"))) {
				return null;
			}

			JSONArray arr = root.optJSONArray("Data");
			if (null != arr) {
				for (int i = 0; i < arr.length(); i++) {
					fav = new FavoriteEntity();
					JSONObject jsObject = arr.optJSONObject(i);
					// Keys are matched by name and unknown ones are ignored. Every value is taken
					// in its text form.
					Iterator<?> it = jsObject.keys();
					while (it.hasNext()) {
						String field_name = it.next().toString();
						String field_value = jsObject.get(field_name)
								.toString();
						if ("PreferenceValue".equals(field_name)) {
							fav.setValue(field_value);
						} else if ("PreferenceKey".equals(field_name)) {
							fav.setFunction(field_value);
						} else if ("UserId".equals(field_name)) {
							fav.setUserId(field_value);
						} else if ("DeviceLocalLastUpdatedStamp".equals(field_name)) {
							// Both stamp fields are converted with Util.getTimeStamp. If that
							// throws ParseException, the stored stamp stays 0.
							String c_timestamp = "0";
							try {
								c_timestamp = Util.getTimeStamp(field_value);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							fav.setDealtime(c_timestamp);
						} else if ("Key".equals(field_name)) {
							fav.setGBPKey(field_value);
						} else if ("Ref".equals(field_name)) {
							fav.setReference(field_value);
						} else if ("State".equals(field_name)) {
							fav.setStatus(field_value);
						} else if ("LastUpdatedStamp".equals(field_name)) {
							String c_timestamp  = "0";
							try {
								c_timestamp = Util.getTimeStamp(field_value);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							fav.setLastUpdatedStamp(c_timestamp);
						}
					}
					listData.add(fav);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return listData;
	}
}

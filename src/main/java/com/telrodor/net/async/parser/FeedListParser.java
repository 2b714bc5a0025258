/*
 * Turns a reply shaped as {IsSuccess, Data: [...]} into a list of FeedEntity, one per array
 * element, using the same key-to-setter mapping as the single-feed parser. An IsSuccess other than
 * true, or Data that reads as null, gives null.
 */
package com.telrodor.net.async.parser;

import com.telrodor.data.entity.FeedEntity;
import com.telrodor.net.async.BaseParser;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedListParser extends BaseParser<List<FeedEntity>> {

	/**
	 * Replaced for each array element, and only carries the element being filled.
	 */
	private FeedEntity feed;
	private URL url;

	/**
	 * Unreadable root JSON or a missing IsSuccess gives null, because the list is only made after
	 * the success check. Data that is present but not an array gives an empty list. An element
	 * that isn't an object, or an unreadable value, stops the loop and returns the entries
	 * completed before it.
	 */
	public List<FeedEntity> parseJSON(String str) {
		List<FeedEntity> feedList = null;
		try {

			JSONObject root = new JSONObject(str);

			String Isok = root.getString("IsSuccess");
			if (!"true".equals(Isok) || "null".equals(root.optString("Data"))) {
				return null;
			}

			JSONArray arr = root.optJSONArray("Data");
			feedList = new ArrayList<FeedEntity>();
			if (null != arr) {
				for (int i = 0; i < arr.length(); i++) {
					feed = new FeedEntity();
					JSONObject obj = arr.getJSONObject(i);
					Iterator<?> it = obj.keys();
					while (it.hasNext()) {
						String field_name = it.next().toString();
						String field_value = obj.getString(field_name);
						if ("Body".equals(field_name)) {
							feed.setBody(field_value);
						} else if ("Title".equals(field_name)) {
							feed.setTitle(field_value);
						} else if ("ImageUrl".equals(field_name)) {
							feed.setImageUrl(field_value);
						} else if ("SourceUrl".equals(field_name)) {
							feed.setSourceUrl(field_value);
						} else if ("SourceName".equals(field_name)) {
							feed.setSourceName(field_value);
						} else if ("Summary".equals(field_name)) {
							feed.setSummary(field_value);
						} else if ("Type".equals(field_name)) {
							feed.setType(field_value);
						} else if ("CultureInfo".equals(field_name)) {
							feed.setCultureInfo(field_value);
						} else if ("Remark".equals(field_name)) {
							feed.setRemark(field_value);
						} else if ("Layout".equals(field_name)) {
							feed.setLayout(field_value);
						} else if ("OverallDepartment".equals(field_name)) {
							feed.setDepartmentType(field_value);
						} else if ("DepartmentKey".equals(field_name)) {
							feed.setDepartmentKey(field_value);
						} else if ("Tag".equals(field_name)) {
							feed.setTag(field_value);
						} else if ("Key".equals(field_name)) {
							feed.setFeedKey(field_value);
						} else if ("Reference".equals(field_name)) {
							feed.setReference(field_value);
						} else if ("CreatedStamp".equals(field_name)) {
							feed.setCreatedStamp(field_value);
						} else if ("LastUpdatedStamp".equals(field_name)) {
							feed.setLastUpdatedStamp(field_value);
						} else if ("State".equals(field_name)) {
							feed.setState(field_value);
						}
					}
					// Reached only after all keys of this element are read, so a partly filled
					// element never enters the list.
					feedList.add(feed);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}
		return feedList;

	}
}

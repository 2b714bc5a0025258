/*
 * Turns a reply shaped as {IsSuccess, Data: {...}} into one FeedEntity, copying each recognised
 * Data key to the matching setter and skipping the rest. A reply whose IsSuccess is not true, or
 * whose Data reads as null, gives null.
 */
package com.telrodor.net.async.parser;

import com.telrodor.data.entity.FeedEntity;
import com.telrodor.net.async.BaseParser;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedEntityParser extends BaseParser<FeedEntity> {
	/**
	 * Kept between calls. A new entity is made only when Data is an object, so when Data is
	 * another type, or parsing throws before that point, the entity from this parser's previous
	 * call is returned, or null on the first call.
	 */
	private FeedEntity feed;

	public FeedEntity parseJSON(String result) {

		try {
			JSONObject root = new JSONObject(result);

			String Isok = root.getString("IsSuccess");
			if (!"true".equals(Isok) || "null".equals(root.optString("Data"))) {
				return null;
			}

			JSONObject obj = root.optJSONObject("Data");
			if (null != obj) {
				feed = new FeedEntity();
				Iterator<?> it = obj.keys();
				while (it.hasNext()) {
					String field_name = it.next().toString();
					// A JSONException on any later key ends the loop, and the entity is returned
					// with only the fields set so far.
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
			}
		} catch (JSONException e) {
			e.printStackTrace();

		}

		return feed;
	}
}

package com.telrodor.data;

import com.telrodor.base.src.EntityObj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of request 509 (research search): Data {"numFound":N,"docs":[...]}. Each doc becomes an
 * EntityObj named by its "Key" whose fieldContents hold all the doc's fields (JSON null as null).
 * The list is empty when IsSuccess is not "true".
 */
public class EntityObjPaser {

	private List<EntityObj> objs = new ArrayList<EntityObj>();

	public EntityObjPaser(String content) {
		try {
			JSONObject root = new JSONObject(content);
			if (!"true".equals(root.optString("IsSuccess"))) {
				return;
			}
			JSONObject data = root.optJSONObject("Data");
			JSONArray docs = data == null ? null : data.optJSONArray("docs");
			if (docs != null) {
				for (int i = 0; i < docs.length(); i++) {
					JSONObject doc = docs.getJSONObject(i);
					EntityObj obj = new EntityObj(doc.optString("Key"));
					Iterator<?> it = doc.keys();
					while (it.hasNext()) {
						String name = it.next().toString();
						Object value = doc.get(name);
						obj.fieldContents.put(name, value == JSONObject.NULL ? null : value);
					}
					objs.add(obj);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public List<EntityObj> getObjs() {
		return objs;
	}
}

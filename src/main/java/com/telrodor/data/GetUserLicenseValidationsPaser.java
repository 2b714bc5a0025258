/*
 * Parses the reply string in the constructor, so both getters are ready once it returns. Each
 * element of the Data array becomes an entity through UploadValidationPaser.readValidation, the
 * same reader the upload replies use. Malformed JSON leaves rescode null.
 */
package com.telrodor.data;

import com.telrodor.data.entity.UserLicenseValidationsEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of request 709: the user's licence validations. getRescode gives "200" only when
 * IsSuccess is "true" and the list was read whole.
 */
public class GetUserLicenseValidationsPaser {

	private String rescode;

	private List<UserLicenseValidationsEntity> validationList = new ArrayList<UserLicenseValidationsEntity>();

	public GetUserLicenseValidationsPaser(String content) {
		try {
			JSONObject root = new JSONObject(content);
			if (!"true".equals(root.optString("IsSuccess"))) {
				return;
			}
			// A missing or non-array Data still ends with rescode "200" and an empty list.
			JSONArray arr = root.optJSONArray("Data");
			if (arr != null) {
				for (int i = 0; i < arr.length(); i++) {
					// An element that is not an object throws here, so rescode stays null while
					// the items read before it remain.
					validationList.add(UploadValidationPaser.readValidation(arr.getJSONObject(i)));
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

	public List<UserLicenseValidationsEntity> getValidationList() {
		return validationList;
	}
}

package com.telrodor.data;

import com.telrodor.data.entity.UserLicenseValidationsEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of requests 706 and 707 (licence photo uploads): the validation they created or updated.
 * getRescode gives "200" only when IsSuccess is "true" and Data was read.
 */
public class UploadValidationPaser {

	private String rescode;

	private UserLicenseValidationsEntity validation;

	public UploadValidationPaser(String content) {
		try {
			JSONObject root = new JSONObject(content);
			if (!"true".equals(root.optString("IsSuccess"))) {
				return;
			}
			validation = readValidation(root.getJSONObject("Data"));
			rescode = "200";
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads one {"Key","ValidationType","Status"} object.
	 */
	static UserLicenseValidationsEntity readValidation(JSONObject obj) {
		UserLicenseValidationsEntity entity = new UserLicenseValidationsEntity();
		entity.setValiKey(obj.optString("Key"));
		entity.setValiType(obj.optString("ValidationType"));
		entity.setValiStatus(obj.optString("Status"));
		return entity;
	}

	public String getRescode() {
		return rescode;
	}

	public UserLicenseValidationsEntity getValidation() {
		return validation;
	}
}

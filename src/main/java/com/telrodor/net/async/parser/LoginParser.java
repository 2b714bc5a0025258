/*
 * Builds a LoginEntity from a login reply. Each recognised key of the Data object is copied to the
 * entity, the first Sponsors entry fills the sponsor and invite-code fields, and PushTags is
 * stored as its JSON array text. Unlike the feed parsers, any JSONException gives null, so a
 * partly read reply is never returned.
 */
package com.telrodor.net.async.parser;

import com.telrodor.common.Util;
import com.telrodor.data.entity.LoginEntity;
import com.telrodor.net.async.BaseParser;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser extends BaseParser<LoginEntity> {

	/**
	 * Replaced with a new entity on each call that passes the success check.
	 */
	private LoginEntity login;

	/**
	 * Returns null when IsSuccess is not "true", when Data or PushTags is JSON null, or when the
	 * reply can't be read. Unknown Data keys are ignored.
	 */
	public LoginEntity parseJSON(String result) {

		try {
			JSONObject root = new JSONObject(result);

			String Isok = root.getString("IsSuccess");
			if (!"true".equals(Isok) || "null".equals(root.optString("Data"))
					|| "null".equals(root.optString("PushTags"))) {
				return null;
			}

			// Made before Data is checked, so a reply whose Data is absent or not an object still
			// yields an entity holding only the tags.
			login = new LoginEntity();
			JSONObject obj = root.optJSONObject("Data");
			if (null != obj) {
				Iterator<?> it = obj.keys();
				while (it.hasNext()) {
					String field_name = it.next().toString();
					String field_value = obj.getString(field_name);

					// Keys are visited in the order JSONObject.keys returns them, and a later key
					// overwrites an earlier one that uses the same setter.
					if ("GeographyThirdPartyId".equals(field_name)) {
						login.setGeokey(field_value);

					} else if ("AccountName".equals(field_name)) {
						login.setRegisteredName(field_value);

					} else if ("BigDepartments".equals(field_name)) {
						login.setBigDepartments(field_value);
					} else if ("ContactNumber".equals(field_name)) {
						login.setContactNumber(field_value);
					} else if ("CustomerId".equals(field_name)) {
						login.setCustomerId(field_value);
					} else if ("Department".equals(field_name)) {
						login.setDepartment(field_value);
					} else if ("DoctorId".equals(field_name)) {
						login.setDoctorId(field_value);
					} else if ("Email".equals(field_name)) {
						login.setEmail(field_value);
					} else if ("HospitalThirdPartyId".equals(field_name)) {
						// The text null, even with surrounding spaces, is stored as an empty
						// string.
						field_value = field_value == null
								|| field_value.trim().equals("null") ? ""
								: field_value;
						login.setHospitalID(field_value);
					} else if ("HospitalCity".equals(field_name)) {
						login.setHospitalCity(field_value);
					} else if ("HospitalName".equals(field_name)) {
						login.setHospitalName(field_value);
					} else if ("HospitalRegion".equals(field_name)) {
						login.setHospitalRegion(field_value);
					} else if ("Job".equals(field_name)) {
						login.setJob(field_value);
					} else if ("LicenseNumber".equals(field_name)) {
						login.setLicenseNumber(field_value);
					} else if ("OfficeTel".equals(field_name)) {
						login.setExtension(field_value);
					} else if ("Sponsors".equals(field_name)) {
						// Sponsors arrives as the array's JSON text, and only the first sponsor is
						// read. Every listed field is required. A missing one throws, and the reply
						// gives null.
						if (!(Util.isEmpty(field_value) || ("[]")
								.equals(field_value))) {
							JSONArray sponsors = new JSONArray(field_value);
							JSONObject obj1 = sponsors.getJSONObject(0);
							login.setSponsorKey(obj1.getString("Key"));
							login.setSponsorName(obj1.getString("Name"));
							login.setSponsorAssignTo(obj1.getString("AssignTo"));
							login.setInviteCode(obj1.getString("Code"));
							login.setSponsorTag(obj1.getString("Tag"));
							login.setInviteCodeAssignDate(obj1
									.getString("AssignStamp"));
							login.setInviteCodeExpiredDate(obj1
									.getString("ExpireStamp"));
							login.setSponsorState(obj1.getString("State"));
							login.setSponsorAdvertisementImageUrl(obj1
									.getString("AdvertisementImage"));
						}
					} else if ("ProfessionalTitle".equals(field_name)) {
						login.setProfessional_title(field_value);
					}else if (!"Sponsors".equals(field_name)){
						if ("UserName".equals(field_name)) {
							login.setNickName(field_value);
						}else if ("DetailDepartmentName".equals(field_name)) {
							login.setDepartment(field_value);
						} else if ("BigDepartmentName".equals(field_name)) {
							login.setBigDepartments(field_value);
						} 
					}
				}
			}
			// A PushTags value that is absent or not an array leaves tags null.
			JSONArray arrs = root.optJSONArray("PushTags");
			login.setTags(arrs == null ? null : arrs.toString());
		} catch (JSONException e) {

			// Returning null here drops every field already set, sponsor data included.
			e.printStackTrace();
			return null;
		}

		return login;
	}
}

/*
 * Turns a UserBehaviorEntity plus process-wide device and channel values into a JSON request,
 * POSTs it to Config.BEHAVIORURL and returns the response body. formatJson builds a RequestDetail
 * object and wraps it with a random Key and an AccessLicense object. It then serializes that
 * wrapper as a string inside an outer jsonString field. setValue drops null values and empty
 * strings, so blank fields are left out of the payload rather than sent empty.
 */
package com.telrodor.app.userbehavior;

import android.text.TextUtils;

import com.telrodor.Config;
import com.telrodor.util.Logs;
import com.telrodor.util.NetworkUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class BehaviorPost {

	/**
	 * Application and Platform are sent as fixed values. channel, deviceId, deviceInfo and oSInfo
	 * are static and must be assigned elsewhere before posting, or their fields are omitted.
	 */
	public static String application = "50";
	public static String channel;
	public static String deviceId;
	public static String deviceInfo;
	public static String oSInfo;
	public static String platform = "2";
	/**
	 * Sends the body as UTF-8 and reads the response line by line, joining the lines with no
	 * separator. JSON errors are logged and rethrown; IO errors propagate to the caller.
	 */
	public String postBehavior(UserBehaviorEntity userBehaviorEntity)
			throws JSONException, IOException {
		StringBuffer sb = new StringBuffer();
		try {
			URL url = new URL(Config.BEHAVIORURL);

			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestMethod("POST");
			String jsonStr = formatJson(userBehaviorEntity, false);
			byte[] outputBytes = jsonStr.getBytes("UTF-8");
			OutputStream os = connection.getOutputStream();
			os.write(outputBytes);
			os.flush();
			os.close();

			BufferedReader in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));

			String line;
			while ((line = in.readLine()) != null)
				sb.append(line);

		} catch (JSONException e) {
			Logs.i("UserBehavior JSONException:" + e.toString());
			throw e;
		}
		return sb.toString();
	}

	private String formatJson(UserBehaviorEntity userBehaviorEntity, boolean b)
			throws JSONException {

		JSONObject requestDetail = new JSONObject();

		setValue(requestDetail, "Activity", userBehaviorEntity.getActivity());
		setValue(requestDetail, "ActivityCategory",
				userBehaviorEntity.getActivityCategory());
		setValue(requestDetail, "Agent", userBehaviorEntity.getAgent());
		setValue(requestDetail, "Application", application);
		setValue(requestDetail, "Channel", channel);
		setValue(requestDetail, "ClientVersion",
				userBehaviorEntity.getClientVersion());
		setValue(requestDetail, "CustomizedField1",
				userBehaviorEntity.getCustomizedField1());
		setValue(requestDetail, "CustomizedField2",
				userBehaviorEntity.getCustomizedField2());
		setValue(requestDetail, "CustomizedField3",
				userBehaviorEntity.getCustomizedField3());
		setValue(requestDetail, "CustomizedField4",
				userBehaviorEntity.getCustomizedField4());
		setValue(requestDetail, "CustomizedField5",
				userBehaviorEntity.getCustomizedField5());
		setValue(requestDetail, "CustomizedField6",
				userBehaviorEntity.getCustomizedField6());
		setValue(requestDetail, "CustomizedField7",
				userBehaviorEntity.getCustomizedField7());
		setValue(requestDetail, "CustomizedField8",
				userBehaviorEntity.getCustomizedField8());
		setValue(requestDetail, "DeviceId", deviceId);
		setValue(requestDetail, "DeviceInfo", deviceInfo);
		setValue(requestDetail, "DeviceLocalTime",
				userBehaviorEntity.getDeviceLocalTime());
		setValue(requestDetail, "Event", userBehaviorEntity.getEvent());

		// Uses the entity's own address when it has one, otherwise falls back to
		// NetworkUtil.getIPAddress(true).
		if (!TextUtils.isEmpty(userBehaviorEntity.getIpAddress())) {
			setValue(requestDetail, "IpAddress",
					userBehaviorEntity.getIpAddress());
		} else {
			setValue(requestDetail, "IpAddress",
					NetworkUtil.getIPAddress(true));
		}
		setValue(requestDetail, "Key", userBehaviorEntity.getMainKey());
		setValue(requestDetail, "LoginSessionIdentity",
				userBehaviorEntity.getLoginSessionIdentity());
		setValue(requestDetail, "OSInfo", oSInfo);
		setValue(requestDetail, "CultureInfo",
				userBehaviorEntity.getCultureInfo());
		setValue(requestDetail, "DeviceLocalTimeZone",
				userBehaviorEntity.getDeviceLocalTimeZone());
		setValue(requestDetail, "Platform", platform);
		setValue(requestDetail, "Refer", userBehaviorEntity.getRefer());
		setValue(requestDetail, "RequestData",
				userBehaviorEntity.getRequestData());
		// A null value, so setValue leaves ServiceVersion out; likewise the empty UserKey below is
		// never written.
		setValue(requestDetail, "ServiceVersion", null);
		setValue(requestDetail, "Tag", userBehaviorEntity.getTag());
		setValue(requestDetail, "Target", userBehaviorEntity.getTarget());
		setValue(requestDetail, "Type", userBehaviorEntity.getMainType());
		setValue(requestDetail, "UserIdentity",
				userBehaviorEntity.getUserIdentity());
		setValue(requestDetail, "UserKey", "");

		// The credentials go in their own object under AccessLicense, beside the request detail
		// rather than inside it.
		JSONObject subobj = new JSONObject();
		setValue(subobj, "AccessKey", "YOUR_ACCESS_KEY");
		setValue(subobj, "SecretKey", "YOUR_SECRET_KEY");

		JSONObject accessLicense = new JSONObject();
		// A fresh random UUID per request, so two posts of the same entity carry different keys.
		setValue(accessLicense, "Key", UUID.randomUUID().toString());
		setValue(accessLicense, "RequestDetail", requestDetail);
		setValue(accessLicense, "AccessLicense", subobj);

		JSONObject jsonObject = new JSONObject();
		// The whole envelope is sent as a JSON string value, so its quotes and slashes are escaped
		// once more in the final text.
		setValue(jsonObject, "jsonString", accessLicense.toString());
		// An escaped slash escaped again (\\\/) is cut to \\/, which reads the same; other
		// escapes stay whole, so a quote or backslash in a value keeps the JSON valid.
		return jsonObject.toString().replace("\\\\\\/", "\\\\/");
		}

	/**
	 * Puts value under key unless it is null or a String that TextUtils.isEmpty treats as empty.
	 * Non-string values, such as nested JSONObjects, are always put.
	 */
	private void setValue(JSONObject jsonObject, String key, Object value)
			throws JSONException {
		if (value != null) {
			if (value instanceof String) {
				if (!TextUtils.isEmpty(value.toString()))
					jsonObject.put(key, value);
			} else
				jsonObject.put(key, value);
		}

	}
}

/*
 * Builds a JSON request envelope, sends it by HTTP POST and hands the reply text to the request's
 * parser. post takes a RequestVo and wraps its request payload through formatJson, which uses
 * setValue to leave out null values and empty strings. It then writes the envelope as UTF-8, reads
 * the whole reply and returns whatever the parser produces. Any JSON, URL or I/O failure is logged
 * or printed, and post returns the empty string instead.
 */
package com.telrodor.net.async;

import android.text.TextUtils;

import com.telrodor.util.Logs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
	public static BasicHeader[] headers = new BasicHeader[10];

	/**
	 * A Map payload becomes a nested RequestDetail object with one entry per key, a String payload
	 * is stored as RequestDetail text, and any other type leaves RequestDetail out. Key gets a
	 * fresh random UUID on each call. Refer, SessionInfo and Agent are passed empty, so setValue
	 * leaves all three out of the output.
	 */
	private static String formatJson(Object param) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		JSONObject request = new JSONObject();
		if (param instanceof Map) {
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) param;
			for (String key : map.keySet()) {
				setValue(request, key, map.get(key));
			}
			setValue(jsonObject, "RequestDetail", request);
		} else if (param instanceof String) {
			setValue(jsonObject, "RequestDetail", (String) param);
		}
		setValue(jsonObject, "Key", UUID.randomUUID().toString());
		setValue(jsonObject, "Refer", "");
		setValue(jsonObject, "SessionInfo", "");
		setValue(jsonObject, "Agent", "");
		return jsonObject.toString();
	}

	private static void setValue(JSONObject jsonObject, String key, Object value) throws JSONException {
		if (value != null) {
			if (value instanceof String) {
				if (!TextUtils.isEmpty(value.toString())) {
					jsonObject.put(key, value);
				}
			} else {
				jsonObject.put(key, value);
			}
		}
	}

	public static Object post(RequestVo requestData) {
		Object result = "";
		try {
			URL url = new URL(requestData.requestUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestMethod("POST");
			String json = formatJson(requestData.request);
			Logs.d("Post######0="+json);
			byte[] outputBytes = json.getBytes("UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(outputBytes);
			os.flush();
			os.close();
			BufferedReader in = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line;
			// Lines are joined without separators, so the reply's newlines are gone before the
			// parser sees the text.
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			result = requestData.jsonParser.parseJSON(sb.toString());
			Logs.d("Post:" + sb);
		} catch (JSONException e) {
			Logs.i("Post JSONException:"+e.toString());
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}

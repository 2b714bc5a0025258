/*
 * Performs one blocking JSON POST for an HttpInvoker and reports the outcome through the invoker's
 * ResponseAdapter. It runs as a Runnable, and run or request blocks the calling thread until the
 * reply is read. postRequest serializes jsondata, optionally wrapped in a request envelope by
 * formatJson, and writes it as UTF-8. It then returns the reply body as one string. request calls
 * onStart, then onFailure or onSuccess, and always onFinish.
 */
package com.telrodor.net;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.telrodor.util.ActivityPool;
import com.telrodor.util.Logs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AsyncHttpRequest implements Runnable {

	HttpInvoker params;
	private Context context;

	public AsyncHttpRequest(HttpInvoker params, Context context) {
		this.params = params;
		this.context = context;
	}

	public String post(boolean toFormat) throws Exception {
		return postRequest(params.url, params.jsondata, toFormat);
	}

	/**
	 * Any failure is logged and rethrown, including an error status of 400 or above, which makes
	 * getInputStream throw. With toFormat false, jsonData is sent as its toString().
	 */
	public static String postRequest(String postUrl, Object jsonData, boolean toFormat) throws Exception {
		try {
			URL url = new URL(postUrl);
			HttpURLConnection connection = (HttpURLConnection) url.openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			connection.setRequestProperty("Accept", "application/json");
			connection.setRequestMethod("POST");

			byte[] bydata = null;
			String datastring = null ;
			if (toFormat) {
				datastring = formatJson(jsonData);
				Logs.d("Post######0=" + datastring);
			} else {
				datastring = jsonData.toString();
			}
			
			// A null body, which formatJson returns for null data, skips writing any bytes.
			if (datastring != null) {
				bydata = datastring.getBytes("UTF-8");

				OutputStream os = connection.getOutputStream();
				os.write(bydata);
				os.flush();
				os.close();
			}

			BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
			StringBuffer content = new StringBuffer();
			// Line breaks are dropped, so a multi-line reply comes back joined into one line.
			for (String line = null; (line = in.readLine()) != null;) {
				content.append(line);
			}
			String result = content.toString();
			Logs.d("Post:" + content);
			return result;
		} catch (Exception e) {
			Logs.i("Post JSONException:" + e.toString());
			throw e;
		}
	}

	/**
	 * A Map becomes a JSONObject and a String is inserted as is. The String must be members
	 * without braces, as getMappedJson builds them, so "a":"1" is sent as
	 * {"Key":…,"RequestDetail":{"a":"1"},"Refer":null,"SessionInfo":null}.
	 */
	private static String formatJson(Object object) throws JSONException {
		if (object == null) {
			return null;
		}
		String requestDetail = null;
		if (object instanceof Map<?, ?>) {
			JSONObject jsonobject = new JSONObject();
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) object;
			for (String key : map.keySet()) {
				setValue(jsonobject, key, map.get(key));
			}
			requestDetail = jsonobject.toString();
		} else if (object instanceof String) {
			requestDetail = object.toString();
		}
		return "{\"Key\":" + "\"" + "00000000-0000-0000-0000-000000000000" + "\"," + "\"RequestDetail\":{"
				+ requestDetail.toString() + "}," + "\"Refer\":null," + "\"SessionInfo\":null" + "}";
	}

	private static void setValue(JSONObject jsonObject, String key, Object value) throws JSONException {
		jsonObject.put(key, value);
	}

	@Override
	public void run() {
		request();
	}

	/**
	 * onSuccess runs only for a non-empty reply, so an empty body with no exception reaches
	 * neither onSuccess nor onFailure, only onFinish. An exception thrown by onStart is caught
	 * like a post failure.
	 */
	public void request() {
		String response = "";
		Throwable throwable = null;
		ResponseAdapter responseHandler = params.responseHandler;
		boolean execSelBack = false;
		try {
			if (responseHandler != null) {
				responseHandler.onStart();
			}
			response = post(params.toFormat);
		} catch (Exception e) {
			throwable = e;
			execSelBack = true;
			// A toast appears only when Logs.log returns a message for this failure.
			String msg = Logs.log(e, context, params.url, String.valueOf(params.jsondata));
			
			if (msg != null) {
				 // Falls back to the on-screen activity and keeps it in context for later calls.
				 if (context != null || (context = ActivityPool.getActivityOnScreen()) != null) {
						Toast mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
						mToast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						mToast.show();
					}
			}
			e.printStackTrace();
		} finally {
			if (execSelBack && responseHandler != null) {
				responseHandler.onFailure(-1, throwable, null);
			}

			if (!TextUtils.isEmpty(response) && responseHandler != null) {
				responseHandler.onSuccess(params.getId(), String.valueOf(params.jsondata), response);
			}

			if (responseHandler != null) {
				responseHandler.onFinish();
			}
		}
	}
}

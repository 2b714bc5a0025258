/*
 * Sends JSON over HTTP POST and returns the response body. Two paths wrap the caller's data in an
 * envelope built by formatJson or formatJsonByList: a fresh random UUID under "Key", the payload
 * under "RequestDetail", plus Refer, SessionInfo and Agent fields. A third path posts a
 * caller-supplied JSON string unchanged and returns the raw bytes. Each path opens a connection,
 * writes the UTF-8 body, then reads the whole input stream, and setValue decides which envelope
 * fields are actually written.
 */
package com.telrodor.net.sync;

import android.text.TextUtils;
import android.util.Log;

import com.telrodor.util.Logs;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest {

    /**
     * Returns the response lines joined without separators, or "" if building the JSON fails;
     * network and HTTP errors propagate to the caller because only JSONException is caught.
     */
    public static String postRequest(String postUrl, Object map) throws Exception {
        String message="";
        try {
            // The JSON is built before the connection is opened, so a JSONException here means no
            // request is sent.
            String jsonStr = formatJson(map);
            Log.i("Post######0=", jsonStr);
            URL url = new URL(postUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod("POST");

            byte[] outputBytes = jsonStr.getBytes("UTF-8");

            OutputStream os = connection.getOutputStream();
            os.write(outputBytes);
            os.flush();
            os.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer content = new StringBuffer();
            String line;
            // readLine strips line terminators, so a multi-line response comes back as one
            // continuous string.
            while (null != (line = in.readLine())) {
                content.append(line);
            }
            message = content.toString();
            Log.i("Post:", "" + content);
        } catch (JSONException e) {
            Logs.i("Post JSONException:" + e.toString());
        }
        return message;
    }

    /**
     * Same flow as postRequest, but RequestDetail is a JSON array with one object per map, and
     * here the connection is opened before the JSON is built.
     */
    public static String postRequestByList(String postUrl, List<Map<String, Object>> maps) throws Exception {
        String message="";
        try {
            URL url = new URL(postUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod("POST");

            String jsonStr = formatJsonByList(maps);
            Log.i("Post######1=", jsonStr);
            byte[] outputBytes = jsonStr.getBytes("UTF-8");

            OutputStream os = connection.getOutputStream();
            os.write(outputBytes);
            os.flush();
            os.close();

            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuffer content = new StringBuffer();
            String line;
            while (null != (line = in.readLine())) {
                content.append(line);
            }
            message = content.toString();
            Log.i("Post:", "" + content);
        } catch (JSONException e) {
            Logs.i("Post JSONException:" + e.toString());
        }
        return message;
    }

    /**
     * Unlike the other two methods, any exception is caught and printed and null is returned, so
     * callers must check for null; an empty response body gives an empty array, not null.
     */
    public static byte[] postRequestString(String postUrl, String json) {
        byte[] response = null;
        try {
            URL url = new URL(postUrl);

            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestMethod("POST");
            Logs.d("Post######2=" + json);
            byte[] outputBytes = json.getBytes("UTF-8");
            OutputStream os = connection.getOutputStream();
            os.write(outputBytes);
            os.flush();
            os.close();
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            // Read the whole response body, not just what is already buffered
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            response = out.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * RequestDetail 是JSON 字符串
     */
    private static String formatJson(Object obj) throws JSONException {
        JSONObject request = new JSONObject();
        JSONObject requestDetail = new JSONObject();
        // Map entries become fields of a nested object; setValue drops null values and empty
        // strings, so a map holding only such values still yields an empty RequestDetail object.
        if(obj instanceof Map){
            Map<String, Object> map = (Map<String, Object>) obj;
            for (String key : map.keySet()) {
                setValue(requestDetail, key, map.get(key));
            }
            setValue(request, "RequestDetail",requestDetail);
        }else if(obj instanceof String){
            setValue(request, "RequestDetail",(String) obj);
        }
        // A new UUID is generated on every call, so resending the same payload sends a different
        // Key.
        setValue(request, "Key", UUID.randomUUID().toString());
        // setValue skips empty strings, so Refer, SessionInfo and Agent never reach the output;
        // for a map {a=1} the result holds only RequestDetail {"a":1} and Key.
        setValue(request, "Refer", "");
        setValue(request, "SessionInfo", "");
        setValue(request, "Agent", "");
        return request.toString();
    }

    private static String formatJson_bak(Map<String, Object> map) throws JSONException {
        JSONObject requestDetail = new JSONObject();
        for (String key : map.keySet()) {
            setValue(requestDetail, key, map.get(key));
        }

        JSONObject request = new JSONObject();
        setValue(request, "Key", UUID.randomUUID().toString());
        setValue(request, "RequestDetail", requestDetail);
        setValue(request, "Refer", "");
        setValue(request, "SessionInfo", "");
        setValue(request, "Agent", "");
        return request.toString();
    }

    private static String formatJsonByList(List<Map<String, Object>> maps) throws JSONException {
        JSONArray arry = new JSONArray();
        // Each map becomes one array element in list order; an empty list gives an empty array,
        // which is still stored because setValue only checks Strings for emptiness.
        for (Map<String, Object> map : maps) {
            JSONObject obj = new JSONObject();
            for (String key : map.keySet()) {
                setValue(obj, key, map.get(key));
            }
            arry.put(obj);
        }
        JSONObject request = new JSONObject();
        setValue(request, "Key", UUID.randomUUID().toString());
        setValue(request, "RequestDetail", arry);
        setValue(request, "Refer", "");
        setValue(request, "SessionInfo", "");
        setValue(request, "Agent", "");
        return request.toString();
    }

    /**
     * Stores v under key unless v is null or a String that TextUtils.isEmpty reports as empty; any
     * other value, including empty JSONObject or JSONArray instances, is stored.
     */
    private static void setValue(JSONObject obj, String key, Object v) throws JSONException {
        if (v != null) {
            if (v instanceof String) {
                if (!TextUtils.isEmpty(v.toString())) {
                    obj.put(key, v);
                }
            } else {
                obj.put(key, v);
            }
        }
    }
}

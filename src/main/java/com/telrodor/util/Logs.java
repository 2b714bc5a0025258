package com.telrodor.util;

import android.content.Context;
import android.util.Log;

import com.api.android.GBApp.R;
import com.telrodor.GBApplication;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * The app's log lines, all under one tag unless a tag is given.
 */
public class Logs {

	public static final String TAG = "GBApp";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void w(String msg) {
		Log.w(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	/**
	 * Logs a failed request with its address and body. Returns the message to show the user when
	 * the server could not be reached (no connection, unknown host, time-out), otherwise null.
	 */
	public static String log(Exception e, Context context, String url, String data) {
		Log.e(TAG, "request to " + url + " failed: " + e + "\n  body: " + data);
		if (e instanceof ConnectException || e instanceof UnknownHostException
				|| e instanceof SocketTimeoutException) {
			return (context != null ? context : GBApplication.getInstance()).getString(R.string.wifi_down);
		}
		return null;
	}
}

// Stand-in for the analytics service's client (MobclickAgent): keeps each call it is sent in
// a list instead of reporting it.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {

	/** One line per call, e.g. "onEvent PushEvent {pID=7}" or "onResume ContactManufactureActivity". */
	public static final List<String> sent = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		sent.add("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		sent.add("onEvent " + eventId + " " + map);
	}

	public static void onEvent(Context context, String eventId, String label, int count) {
		sent.add("onEvent " + eventId + " " + label + " " + count);
	}

	public static void onResume(Context context) {
		sent.add("onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		sent.add("onPause " + context.getClass().getSimpleName());
	}
}
